/*
 * Mutable record of one widget's settings: two integer ids, a widget type, a contact id with phone
 * and email strings, an avatar id, and int flags for the option, added, nameplate and callout
 * states. Values are stored through the constructor or the setters and read back unchanged, and
 * nothing is validated.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

public class Widget implements Comparable<Widget> {
	private int w_id;
	private int widgetID;
	private int widgetType;
	private int contactID;
	private String phoneNumber;
	private String email;
	private int optionAdded;
	private int isAdded;
	private int isNameplate;
	private int isCallout;
	private int avatarId;
	
	public Widget(){
		
	}
	
	/**
	 * Sets every field except widgetType, isNameplate and isCallout, which stay at 0. Note that
	 * avatarId comes before phoneNumber here, which differs from the field order.
	 */
	public Widget(int w_id, int widgetID, int contactID, int avatarId, String phoneNumber,
			String email, int optionAdded, int isAdded) {
		this.w_id = w_id;
		this.widgetID = widgetID;
		this.contactID = contactID;
		this.phoneNumber = phoneNumber;
		this.email = email;
		this.optionAdded = optionAdded;
		this.isAdded = isAdded;
		this.avatarId = avatarId;
	}

	/**
	 * getId and setId work on w_id, which is a separate value from widgetID.
	 */
	public int getId() {
		return w_id;
	}

	public void setId(int w_id) {
		this.w_id = w_id;
	}

	public int getWidgetID() {
		return widgetID;
	}

	public void setWidgetID(int widgetID) {
		this.widgetID = widgetID;
	}

	public int getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(int widgetType) {
		this.widgetType = widgetType;
	}

	public int getContactID() {
		return contactID;
	}

	public void setContactID(int contactID) {
		this.contactID = contactID;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getOptionAdded() {
		return optionAdded;
	}

	public void setOptionAdded(int optionAdded) {
		this.optionAdded = optionAdded;
	}

	public int getIsAdded() {
		return isAdded;
	}

	public void setIsAdded(int isAdded) {
		this.isAdded = isAdded;
	}

	@Override
	public int compareTo(Widget another) {
		// Every pair of widgets compares as equal, so a stable sort such as Collections.sort keeps
		// the list's existing order.
		return 0;
	}

	public int getIsNameplate() {
		return isNameplate;
	}

	public void setIsNameplate(int isNameplate) {
		this.isNameplate = isNameplate;
	}
	
	public int getIsCallout() {
		return isCallout;
	}

	public void setIsCallout(int isCallout) {
		this.isCallout = isCallout;
	}

	public int getAvatarId() {
		return avatarId;
	}

	public void setAvatarId(int avatarId) {
		this.avatarId = avatarId;
	}	
}
