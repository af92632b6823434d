package jp.co.velbemex.android.stampfriends.au.util;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import org.robolectric.Robolectric;

/**
 * Stands in for the phone book (the ContactsContract provider) in tests: contacts, raw contacts and
 * data rows in an in-memory database, with the phone, email and photo views ContactUtil reads.
 */
public class FakeContacts extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers a fresh phone book under the contacts authority. */
	public static void install() {
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact with one raw contact and the given phone and email (either may be null). */
	public static String add(ContentResolver cr, String name, String reading, String phone, String email) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		v.put("phonetic_name", reading);
		v.put("has_phone_number", phone == null ? "0" : "1");
		String id = cr.insert(ContactsContract.Contacts.CONTENT_URI, v).getLastPathSegment();
		v.clear();
		v.put("contact_id", id);
		String raw = cr.insert(ContactsContract.RawContacts.CONTENT_URI, v).getLastPathSegment();
		if (phone != null) addData(cr, raw, Phone.CONTENT_ITEM_TYPE, phone);
		if (email != null) addData(cr, raw, Email.CONTENT_ITEM_TYPE, email);
		return id;
	}

	private static void addData(ContentResolver cr, String raw, String mimetype, String value) {
		ContentValues v = new ContentValues();
		v.put("raw_contact_id", raw);
		v.put("mimetype", mimetype);
		v.put("data1", value);
		v.put("data2", "1");
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name, phonetic_name, has_phone_number)");
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, phonetic_name)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype, data1, data2, data7, data15,"
				+ " is_super_primary)");
		String view = " AS SELECT data.*, contact_id FROM data JOIN raw_contacts r ON raw_contact_id = r._id"
				+ " WHERE mimetype = ";
		db.execSQL("CREATE VIEW phones" + view + "'" + Phone.CONTENT_ITEM_TYPE + "'");
		db.execSQL("CREATE VIEW emails" + view + "'" + Email.CONTENT_ITEM_TYPE + "'");
		db.execSQL("CREATE VIEW photo" + view + "'" + Photo.CONTENT_ITEM_TYPE + "'");
		db.execSQL("CREATE VIEW data_all AS SELECT data.*, contact_id FROM data JOIN raw_contacts r ON raw_contact_id = r._id");
		return true;
	}

	/** The table is the last path segment; contacts/N/photo is the photo of contact N, data rows carry their contact. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String table = uri.getLastPathSegment();
		if (table.equals("photo")) selection = "contact_id = " + uri.getPathSegments().get(1);
		if (table.equals("data")) table = "data_all";
		return db.query(table, projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getLastPathSegment(), null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(uri.getLastPathSegment(), values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(uri.getLastPathSegment(), selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
