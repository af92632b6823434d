package jp.co.velbemex.android.stampfriends.au.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.velbemex.android.stampfriends.au.entities.Contact;

@RunWith(RobolectricTestRunner.class)
public class ContactOrderTest {

	/** Japanese: kana rows by reading (hiragana, voiced and half-width kana folded), digits, letters, others. */
	@Test
	public void japaneseSectionsAreKanaRowsThenDigitsLettersAndOthers() {
		assertEquals("カ行(カ: がっこう ｶﾄｳ;) サ行(サ: さとう;) ヤ行(ヤ: 山田;) 0-9(7: 7eleven;) ABC(A: alice;)"
				+ " Other(Other:  漢字;)",
				sections(ContactOrder.SORT_JAPAN, "山田/やまだ", "ｶﾄｳ", "がっこう", "さとう", "7eleven", "alice", "", "漢字"));
	}

	/** Other languages: A to Z groups with accents removed, then digits, then others. */
	@Test
	public void otherSectionsAreLetterGroupsThenDigitsAndOthers() {
		assertEquals("ABC(B: bob;) DEF(D: dan;E: émile;) YZ(Z: Zed;) 0-9(4: 42;) Other(Other: やまだ;)",
				sections(ContactOrder.SORT_OTHER, "Zed", "émile", "bob", "42", "dan", "やまだ"));
	}

	/** Groups as label(branch: names) in order; a name given as "name/reading" has that reading. */
	private static String sections(int sort, String... names) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		for (String name : names) {
			Contact c = new Contact();
			c.setDisplayName(name.split("/")[0]);
			c.setPhoneticName(name.contains("/") ? name.split("/")[1] : null);
			contacts.add(c);
		}
		StringBuilder s = new StringBuilder();
		for (ContactOrder.GroupContact g : new ContactOrder(contacts, sort).getBaseGroupContact()) {
			s.append(g.getLabel().trim()).append("(");
			for (ContactOrder.BranchContact b : g.getBaseBranchContact()) {
				s.append(b.getLabel()).append(":");
				for (Contact c : b.getContact()) {
					s.append(" ").append(c.getDisplayName());
				}
				s.append(";");
			}
			s.append(") ");
		}
		return s.toString().trim();
	}
}
