/*
 * Tests ContactUtil against FakeContacts, an in-memory phone book registered as the contacts
 * provider. Each test installs a fresh provider and adds its contacts through the content resolver
 * before ContactUtil reads them.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;

@RunWith(RobolectricTestRunner.class)
public class ContactUtilTest {

	/** Search looks at the reading, the name, the phone without + and -, then the email; earlier hits come first. */
	@Test
	public void searchMatchesReadingNamePhoneAndEmail() {
		Application app = TestSupport.device();
		// Must come before any add, so the rows go into this test's fresh provider.
		FakeContacts.install();
		FakeContacts.add(app.getContentResolver(), "Sato", "さとう", "090-1234", "sato@example.com");
		FakeContacts.add(app.getContentResolver(), "Kimura", null, "+81-3-5555", "ken@example.com");
		FakeContacts.add(app.getContentResolver(), "Ito", null, null, "ito@example.com");
		ContactUtil util = new ContactUtil(app);
		// Loads the contacts before any searchContact call.
		util.getContactList();
		assertEquals("Sato", names(util.searchContact("さと")));
		assertEquals("Kimura", names(util.searchContact("MURA")));
		// "8135" matches "+81-3-5555" once + and - are removed, giving "8135555".
		assertEquals("Kimura", names(util.searchContact("8135")));
		assertEquals("Ito", names(util.searchContact("ito@")));
		// All three contacts match only by email, and the expected order is Kimura, Ito, Sato, not
		// the order they were added.
		assertEquals("Kimura Ito Sato", names(util.searchContact("example")));
	}

	/**
	 * Joins display names with single spaces; an empty list gives "".
	 */
	private static String names(ArrayList<Contact> contacts) {
		StringBuilder s = new StringBuilder();
		for (Contact c : contacts) {
			s.append(" ").append(c.getDisplayName());
		}
		return s.toString().trim();
	}

	/** The reading comes from the contact's name row, not from a phone row that sorts first. */
	@Test
	public void phoneticIsReadFromTheNameRow() {
		Application app = TestSupport.device();
		FakeContacts.install();
		// No reading is given, so the contact's only reading is the one the name row adds below.
		String id = FakeContacts.add(app.getContentResolver(), "Sato", null, "090-1234", null);
		ContactUtil util = new ContactUtil(app);
		ContentValues v = new ContentValues();
		// The name row joins the raw contact that add() created, and it is inserted after the
		// phone row, so the phone row has the lower _id.
		v.put(StructuredName.RAW_CONTACT_ID, util.getRawContactID(id));
		v.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.GIVEN_NAME, "Taro");
		v.put(StructuredName.PHONETIC_GIVEN_NAME, "たろう");
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
		assertEquals("たろう", util.getPhonetic(id));
	}
}
