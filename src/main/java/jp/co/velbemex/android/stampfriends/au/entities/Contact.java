/*
 * Holds one address-book entry: a string id, a raw id, display and phonetic names, lists of phones
 * and emails, a photo bitmap, a thumbnail path and an order number. The setters for phone, email,
 * photo and thumbnail also raise a matching loaded flag. Those flags show that a value was fetched
 * even when it came back null. The constructors leave every flag false, and sorting compares ids
 * numerically.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Contact implements Comparable<Contact> {
	private String id;
	private long rawId;
	private String displayName;
	private String phoneticName;
	private ArrayList<Phone> phone;
	private ArrayList<Email> email;
	private Bitmap photo;
	private String avatarPathThumb;
	private int order;

	/**
	 * Only the matching setters turn these flags on; nothing in the class turns them back off.
	 */
	private boolean isPhoneLoaded = false;
	private boolean isEmailLoaded = false;
	private boolean isPhotoLoaded = false;
	private boolean isThumbLoaded = false;

	/**
	 * Compares ids numerically, so "12" sorts after "3", the reverse of string order. A null,
	 * non-numeric or out-of-int-range id throws NumberFormatException.
	 */
	@Override
	public int compareTo(Contact another) {
		int id = Integer.parseInt(this.id);
		int idAnother = Integer.parseInt(another.getId());
		return id > idAnother ? 1 : (id < idAnother ? -1 : 0);
	}

	public Contact() {

	}

	public Contact(String id, String pDisplayName) {
		this.id = id;
		this.displayName = pDisplayName;
	}

	/**
	 * A null display name becomes "" here, while the two-argument constructor keeps null. Phones,
	 * email and photo passed in this way do not set their loaded flags.
	 */
	public Contact(String id, String pDisplayName, ArrayList<Phone> phone,
			ArrayList<Email> email, Bitmap vphoto) {
		this.id = id;
		if (pDisplayName != null) {
			this.displayName = pDisplayName;
		} else {
			displayName = "";
		}
		this.phone = phone;
		this.email = email;
		this.photo = vphoto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneticName() {
		return phoneticName;
	}

	public void setPhoneticName(String phoneticName) {
		this.phoneticName = phoneticName;
	}

	public ArrayList<Phone> getPhone() {
		return phone;
	}

	public void setPhone(ArrayList<Phone> phone) {
		// The flag records that the setter ran, whether phone is null or not.
		isPhoneLoaded = true;
		this.phone = phone;
	}

	public ArrayList<Email> getEmail() {
		return email;
	}

	public void setEmail(ArrayList<Email> email) {
		isEmailLoaded = true;
		this.email = email;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		isPhotoLoaded = true;
		this.photo = photo;
	}

	public void setThumb(String avatarPathThumb) {
		isThumbLoaded = true;
		this.avatarPathThumb = avatarPathThumb;
	}

	public long getRawId() {
		return rawId;
	}

	public void setRawId(long rawId) {
		this.rawId = rawId;
	}

	public int getOrder() {
		return order;
	}

	public String getAvatarPathThumb() {
		return avatarPathThumb;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isPhoneLoaded() {
		return isPhoneLoaded;
	}

	public boolean isEmailLoaded() {
		return isEmailLoaded;
	}

	public boolean isPhotoLoaded() {
		return isPhotoLoaded;
	}
	
	
	public boolean isThumbLoaded() {
		return isThumbLoaded;
	}

}
