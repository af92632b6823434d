/*
 * Reads the device contacts provider through one shared ContentResolver, keeps a cached list of
 * contacts that holds only id, display name and phonetic name, and answers searches against that
 * cache. getContactList or reload must run before searchContact, searchNameOnly or
 * backgroundLoading, because those only walk the cached list. Phones and emails are queried per
 * contact on demand and stored back on the Contact. getContactWhereID builds one fully filled
 * contact by chaining the raw-id, phone, photo and email queries, and setPhoto writes a PNG photo
 * row for a raw contact.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.entities.Email;
import jp.co.velbemex.android.stampfriends.au.entities.Phone;

/**
 * Load all friends from device and provide some methods to get information of
 * friends
 * 
 */
public class ContactUtil {

	/**
	 * Cache that getContactList fills and the search methods scan; setContactList swaps it by
	 * reference, so later searches run against the caller's list.
	 */
	private ArrayList<Contact> mContactList = new ArrayList<Contact>();
	/**
	 * Static, so each new instance replaces the resolver that every instance uses.
	 */
	private static ContentResolver mContentResolver;
	private Cursor mCursor;

	public ContactUtil(Context pContext) {
		mContentResolver = pContext.getContentResolver();
	}

	/**
	 * get base contact list
	 * 
	 * @return
	 */
	public ArrayList<Contact> getBaseContactList() {
		return mContactList;
	}

	/**
	 * set base contact list
	 */
	public void setContactList(ArrayList<Contact> pContactList) {
		this.mContactList = pContactList;
	}

	/**
	 * clear() empties the list object currently held, so a list obtained earlier from
	 * getBaseContactList or passed to setContactList becomes empty; getContactList then installs a
	 * new list.
	 */
	public void reload() {
		mContactList.clear();
		getContactList();
	}

	/**
	 * get all friends in device
	 * 
	 * @return
	 */
	public ArrayList<Contact> getContactList() {

		ArrayList<Contact> contacts = new ArrayList<Contact>();

		// Only id, display name and phonetic name are read from these rows; phones and emails stay
		// unloaded until a search or backgroundLoading asks for them.
		Cursor cur = mContentResolver.query(Contacts.CONTENT_URI, null, null, null, null);

		if (cur.getCount() > 0) {

			while (cur.moveToNext()) {

				Contact c = new Contact();

				// get id
				String id = cur.getString(cur.getColumnIndex(Contacts._ID));
				c.setId(id);

				String name = cur.getString(cur
						.getColumnIndex(Contacts.DISPLAY_NAME));
				c.setDisplayName(name);

				String phoneticName = cur.getString(cur
						.getColumnIndex(Contacts.PHONETIC_NAME));

				Log.d("TEST", "PHONETIC_NAME: " + phoneticName);
				c.setPhoneticName(phoneticName);

				contacts.add(c);
			}
		}

		if (cur != null) {
			cur.close();
		}

		// The field is replaced, not refilled, so references handed out earlier keep the old list.
		mContactList = contacts;

		return mContactList;
	}

	/**
	 * Get contact information with id
	 * 
	 * @param id
	 *            (id of contact)
	 * @return
	 */
	public Contact getContactWhereID(String id) {

		// When the cursor is non-null but has no row, the caller gets this empty Contact rather
		// than null; null comes back only when the query cursor itself is null.
		Contact c = new Contact();

		String selection = Contacts._ID;
		mCursor = mContentResolver.query(Contacts.CONTENT_URI, null, selection
				+ "=" + id, null, null);

		if (mCursor != null) {
			while (mCursor.moveToNext()) {

				c.setId(id);
				c.setRawId(getRawContactID(id));
				c.setDisplayName(mCursor.getString(mCursor
						.getColumnIndex(Contacts.DISPLAY_NAME)));
				// HAS_PHONE_NUMBER is read as text and parsed; phones are queried only when it is
				// above zero, otherwise the phone list is left unset.
				if (Integer.parseInt(mCursor.getString(
						mCursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
					c.setPhone(getPhoneNumbers(id));
				}

				// The id is parsed to int for the photo URI, so a non-numeric id throws
				// NumberFormatException here.
				c.setPhoto(getContactPhoto((Integer.parseInt(id))));
				c.setEmail(getEmailAddresses(id));
			}
			mCursor.close();
			return c;
		}

		return null;
	}

	/**
	 * get list phone number which contact of id
	 * 
	 * @param id
	 * @return
	 */
	public ArrayList<Phone> getPhoneNumbers(String id) {
		ArrayList<Phone> phones = new ArrayList<Phone>();

		// The contact id is passed as a bound argument; each row becomes a Phone built from the
		// NUMBER and TYPE strings.
		Cursor pCur = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
				new String[] { id }, null);

		while (pCur.moveToNext()) {
			phones.add(new Phone(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)), pCur
					.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))));
		}

		pCur.close();

		return phones;
	}

	/**
	 * Get ID of contact => raw
	 * 
	 * @param contactId
	 * @return
	 */
	public long getRawContactID(String contactId) {
		// PHONETIC_NAME is requested only so it can be logged below.
		final String[] PROJECTION = new String[] { RawContacts._ID,
				Contacts.PHONETIC_NAME };

		Cursor c = mContentResolver.query(RawContacts.CONTENT_URI, PROJECTION,
				RawContacts.CONTACT_ID + "=?", new String[] { contactId }, null);

		// Stays -1 when the contact has no raw contact; when it has several, only the first row's
		// id is returned.
		long rawContactId = -1;
		try {
			if (c.moveToFirst()) {
				rawContactId = c.getLong(0);
				Log.i("XXX", contactId + "/ PHONETIC_NAME: "
						+ c.getString(1));
			}
		} finally {
			c.close();
		}

		return rawContactId;

	}

	/**
	 * get list email address which contact of id
	 * 
	 * @param id
	 * @return
	 */
	public ArrayList<Email> getEmailAddresses(String id) {
		ArrayList<Email> emails = new ArrayList<Email>();

		Cursor emailCur = mContentResolver.query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] { id }, null);

		// With no email rows the empty list is returned.
		if (emailCur != null && emailCur.getCount() > 0) {
			while (emailCur.moveToNext()) {

				Email e = new Email(emailCur.getString(emailCur
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)), emailCur
						.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
				emails.add(e);
			}
		}

		emailCur.close();

		return emails;
	}

	/**
	 * get image of contact
	 * 
	 * @param id
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public Bitmap getContactPhoto(long id) {
		// openContactPhotoInputStream gives null when the contact has no photo, and the method
		// then returns null.
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
		InputStream input = Contacts.openContactPhotoInputStream(
				mContentResolver, uri);
		if (input == null) {
			return null;
		} else {
			// The collection request before decoding tries to make room for the bitmap; the stream
			// is closed once decoded.
			try (input) {
				System.gc();
				return BitmapFactory.decodeStream(input);
			} catch (IOException e) {
				return null;
			}
		}

	}

	/**
	 * Returns the phonetic given name from the contact's StructuredName data row, or "" when no
	 * such row exists; the column value itself may be null.
	 */
	public String getPhonetic(String contactId) {

		String phoneticName = "";

		String whereName = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereNameParams = new String[] { contactId, StructuredName.CONTENT_ITEM_TYPE };
		Cursor nameCur = mContentResolver.query(
				ContactsContract.Data.CONTENT_URI, null, whereName,
				whereNameParams,
				StructuredName.GIVEN_NAME);

		// Only the first name row, sorted by given name, is read.
		if (nameCur.moveToNext()) {

			phoneticName = nameCur.getString(nameCur
					.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
		}

		nameCur.close();

		return phoneticName;
	}

	public void setPhoto(Bitmap bitmap, String rawId) {

		ByteArrayOutputStream image = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);

		ContentValues values = new ContentValues();
		// Stays -1 when the raw contact has no photo row yet, which selects insert below instead
		// of update.
		int photoRow = -1;
		String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawId
				+ " AND " + ContactsContract.Data.MIMETYPE
				+ "=='vnd.android.cursor.item/photo'";
		Cursor cursor = mContentResolver.query(ContactsContract.Data.CONTENT_URI, null,
				where, null, null);

		int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
		if (cursor.moveToFirst()) {
			photoRow = cursor.getInt(idIdx);
		}
		cursor.close();

		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO,
				image.toByteArray());
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

		// An existing photo row is overwritten in place, so the raw contact keeps a single photo
		// row.
		if (photoRow >= 0) {
			mContentResolver.update(ContactsContract.Data.CONTENT_URI, values,
					ContactsContract.Data._ID + " = " + photoRow, null);
		} else {

			mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}

	}

	/**
	 * get all contact follow name, phone, email
	 * 
	 * @param pSeach
	 * @return
	 */
	public ArrayList<Contact> searchContact(String pSeach) {

		ArrayList<Contact> mReturnContact = new ArrayList<Contact>();
		// Splitting on a single space turns runs of spaces into empty terms, which the matchers
		// skip.
		String[] arrSearch = pSeach.split(" ");
		int order;

		// Each contact is tried against phonetic name, display name, phone, then email; the first
		// hit wins and its match position becomes the order, e.g. "Sato" with term "to" gives
		// "SATO".indexOf("TO") = 2.
		for (Contact contact : mContactList) {

			if (contact.getPhoneticName() != null) {

				order = checkExitsName(contact.getPhoneticName(), arrSearch);

				if (order >= 0) {
					contact.setOrder(order);
					mReturnContact.add(contact);
					continue;
				}
			}

			if (contact.getDisplayName() != null) {

				order = checkExitsName(contact.getDisplayName(), arrSearch);

				if (order >= 0) {
					contact.setOrder(order);
					mReturnContact.add(contact);
					continue;
				}
			}

			int phone, email;

			// search phone, email
			if (!contact.isPhoneLoaded()) {
				ArrayList<Phone> phoneTmp = getPhoneNumbers(contact.getId());
				contact.setPhone(phoneTmp);
			}
			if (!contact.isEmailLoaded()) {
				ArrayList<Email> emailTem = getEmailAddresses(contact.getId());
				contact.setEmail(emailTem);
			}

			phone = getPhonesToString(contact.getPhone(), arrSearch);
			email = getEmailToString(contact.getEmail(), arrSearch);

			// Phone is checked before email, so a contact matching both gets the phone position as
			// its order.
			if (phone >= 0) {
				contact.setOrder(phone);
				mReturnContact.add(contact);
				continue;
			}

			if (email >= 0) {
				contact.setOrder(email);
				mReturnContact.add(contact);
				continue;
			}

		}

		Collections.sort(mReturnContact, new SortContactsSearh());

		return mReturnContact;
	}

	/**
	 * get all contact follow name
	 * 
	 * @param pSeach
	 * @return
	 */
	public ArrayList<Contact> searchNameOnly(String pSeach) {

		ArrayList<Contact> mReturnContact = new ArrayList<Contact>();
		// Splits on any single whitespace character; unlike searchContact it never loads or
		// matches phones and emails.
		String[] arrSearch = pSeach.split("\\s");
		int order;

		for (Contact contact : mContactList) {

			if (contact.getPhoneticName() != null) {

				order = checkExitsName(contact.getPhoneticName(), arrSearch);

				if (order >= 0) {
					contact.setOrder(order);
					mReturnContact.add(contact);
					continue;
				}
			}

			if (contact.getDisplayName() != null) {

				order = checkExitsName(contact.getDisplayName(), arrSearch);

				if (order >= 0) {
					contact.setOrder(order);
					mReturnContact.add(contact);
				}
			}
		}

		Collections.sort(mReturnContact, new SortContactsSearh());

		return mReturnContact;
	}

	/**
	 * check name of contact contains string search
	 * @param pName
	 * @param pArraySearch
	 * @return
	 */
	private int checkExitsName(String pName, String[] pArraySearch) {

		// Case-insensitive substring test that returns the position from the first non-empty term,
		// in array order, that is found, else -1; e.g. "Yamada" with ["x", "mad"] returns 2.
		int order = -1;

		for (String str : pArraySearch) {
			if (!str.equals("")) {
				order = pName.toUpperCase().indexOf(str.toUpperCase());

				if (order >= 0)
					return order;
			}
		}

		return order;
	}

	/**
	 * load all phone number and email to ram cache re check background
	 */
	public void backgroundLoading() {
		// Runs the same per-contact phone and email queries as searchContact for every cached
		// contact, so later searchContact calls need no provider access.
		for (Contact contact : mContactList) {

			if (!contact.isPhoneLoaded()) {
				ArrayList<Phone> phoneTmp = getPhoneNumbers(contact.getId());
				contact.setPhone(phoneTmp);
			}
			if (!contact.isEmailLoaded()) {
				ArrayList<Email> emailTem = getEmailAddresses(contact.getId());
				contact.setEmail(emailTem);
			}
		}
	}

	/**
	 * search contact by name
	 * @param pSeach
	 * @return
	 */
	public ArrayList<Integer> searchContactByName(String pSeach) {
		String where = "";

		String result[] = pSeach.split("\\s");
		String[] whereArgs = new String[result.length];
		// Builds one "like ?" clause per term, joined by OR, and the trailing " OR " (4
		// characters) is cut afterwards; e.g. "ab cd" gives two clauses with arguments "%ab%" and
		// "%cd%".
		for (int i = 0; i < result.length; i++) {
			where += Contacts.DISPLAY_NAME.toLowerCase() + " like ?" + " OR ";
			whereArgs[i] = "%" + result[i].toLowerCase() + "%";
		}
		where = where.substring(0, where.length() - 4);

		ArrayList<Integer> contacts = new ArrayList<Integer>();

		final String[] PROJECTION = new String[] { Contacts._ID,
				Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER, };

		mCursor = mContentResolver.query(Contacts.CONTENT_URI, PROJECTION,
				where, whereArgs, null);

		if (mCursor.getCount() > 0) {

			while (mCursor.moveToNext()) {

				// get id
				String id = mCursor.getString(mCursor
						.getColumnIndex(Contacts._ID));
				// Contact ids are returned as Integers, not as Contact objects.
				contacts.add(Integer.valueOf(id));

			}
		}
		mCursor.close();

		return contacts;
	}

	/**
	 * check all email if contain string search
	 */
	private int getEmailToString(ArrayList<Email> pEmail, String[] pStr) {
		int order = -1;

		if (pEmail != null) {
			for (int i = 0; i < pEmail.size(); i++) {

				String value = pEmail.get(i).getAddress();

				if (value != null) {
					for (String str : pStr) {
						if (!str.equals("")) {
							order = value.toUpperCase().indexOf(
									str.toUpperCase());

							if (order >= 0)
								return order;
						}
					}
				}

			}
		}

		return order;

	}

	/**
	 * check all phone number if contain string search
	 */
	private int getPhonesToString(ArrayList<Phone> pPhone, String[] pStr) {
		int order = -1;

		if (pPhone != null) {
			for (int i = 0; i < pPhone.size(); i++) {

				// '+' and '-' are removed before matching, so "+81-90" is searched as "8190" and
				// the returned position refers to the stripped string.
				String value = pPhone.get(i).getNumber().replace("+", "")
						.replace("-", "");

				if (value != null) {
					for (String str : pStr) {
						if (!str.equals("")) {
							order = value.toUpperCase().indexOf(
									str.toUpperCase());

							if (order >= 0)
								return order;
						}
					}
				}

			}
		}
		return order;

	}

	/**
	 * sort contacts search
	 *
	 */
	private class SortContactsSearh implements Comparator<Contact> {

		@Override
		public int compare(Contact pSeft, Contact pTarget) {
			// Orders contacts by ascending match position, so earlier matches come first;
			// Collections.sort is stable, so ties keep the cached list's order.
			return (pSeft.getOrder() == pTarget.getOrder()) ? 0 : (pSeft
					.getOrder() > pTarget.getOrder()) ? 1 : -1;
		}
	}

}
