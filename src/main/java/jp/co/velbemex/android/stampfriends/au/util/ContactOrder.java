/*
 * Sorts a list of contacts by phonetic name, falling back to display name, with an ICU rule-based
 * collator, then builds a two-level index from the result. sort clears the previous index, sorts
 * the list in place, then walks it once. Each contact goes into a GroupContact, looked up by label
 * in a map and kept in first-seen order in a list, and inside that into a BranchContact keyed by
 * its normalised first character. Because sorting happens before grouping, groups, branches and
 * the contacts in each branch all come out in collation order. The static sort type set in sort
 * also decides which rule set SortContacts builds, so it must be set before that comparator is
 * created.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.icu.text.RuleBasedCollator;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.interfaces.IContactOrder;

/**
 * Phân loại danh bạ điện thoại
 * 
 */
public class ContactOrder {

	private static final String TAG = "LOG_CONTACTORDER";
	/**
	 * Label of the group for keys that are ASCII digits; each digit gets its own branch inside
	 * this group.
	 */
	private static final String NUMBER = "0-9";
	/**
	 * Used both as a group label and as the single branch inside that group, shared by nameless
	 * contacts and by first characters that match no other rule.
	 */
	private static final String OTHER = "Other";
	/** Loại phân loại danh bạ */
	private static int TYPE_SORT = 1;
	/** Gioi thieu kieu sap xep - Japanese */
	public static final int SORT_JAPAN = 0;
	/** Gioi thieu kieu sap xep - Other Language */
	public static final int SORT_OTHER = 1;

	// danh sach phan loai
	private HashMap<String, GroupContact> groupContact = new HashMap<String, GroupContact>();

	// danh sach phan loai
	private ArrayList<GroupContact> arrayGroupContact = new ArrayList<GroupContact>();

	// danh bạ điện thoại
	private ArrayList<Contact> contact = new ArrayList<Contact>();

	/**
	 * Supplies the lookup tables used in grouping: a letter or katakana key maps to an index, and
	 * the index picks a group label from a label array.
	 */
	private IContactOrder mIContactOrder;

	/**
	 * Constructors
	 */
	public ContactOrder(ArrayList<Contact> pcontact, int typeSort) {
		// The list is kept by reference, not copied, so sorting reorders the caller's own list in
		// place.
		contact = pcontact;
		mIContactOrder = new IContactOrder();
		TYPE_SORT = typeSort;
		// Grouping runs here, so getBaseGroupContact is already filled when construction returns.
		sort(TYPE_SORT);
	}

	/**
	 * Gioi thieu mang sau khi phan loai danh ba
	 */
	public ArrayList<GroupContact> getBaseGroupContact() {
		// Returns the live list; a later sort clears and refills this same object, so a caller
		// holding it sees the new grouping.
		return arrayGroupContact;
	}

	/**
	 * Reset lai
	 */
	private void clearGroupContact() {
		// Both must be cleared together: the map decides whether a group is created, and the list
		// holds the display order.
		groupContact.clear();
		arrayGroupContact.clear();
	}

	/**
	 * Hien thi danh sach
	 */
	protected void viewSort(String pTag) {
		// Debug dump of every contact's display name, its length (0 when null) and its phonetic
		// name.
		Log.i(TAG, pTag);
		for (int i = 0; i < contact.size(); i++) {
			int length = 0;
			if (contact.get(i).getDisplayName() != null)
				length = contact.get(i).getDisplayName().length();
			Log.i(TAG, i + "-Name: " + contact.get(i).getDisplayName() + "/"
					+ length);
			Log.i(TAG,
					i + "-Phonetic name: "
							+ contact.get(i).getPhoneticName());
		}
	}

	/** Thêm nhóm vào mảng */
	private void addToArrayGroup(GroupContact pG) {
		// GroupContact defines no equals, so contains compares by identity; each caller only
		// creates a group when the map lacks its label, so every label appears once.
		if (!arrayGroupContact.contains(pG))
			arrayGroupContact.add(pG);
	}

	/**
	 * Sap xep theo type
	 */
	public void sort(int pTypeSort) {
		clearGroupContact();
		// Must be set before the comparator below is constructed, because the SortContacts
		// constructor reads this static field to choose its rule set.
		TYPE_SORT = pTypeSort;
		viewSort("--------------------- Truoc khi sort --------------------------");
		// Collections.sort is stable, so contacts the collator ranks as equal keep their earlier
		// relative order.
		Collections.sort(contact, new SortContacts());
		Log.i("ContactAPI", "Sort is ok");
		if (TYPE_SORT == ContactOrder.SORT_JAPAN) {
			autoToGroupJapan();
		} else
			autoToGroupNonJapan();
		Log.i(TAG, "Sort is ok");
	}

	/**
	 * Phan loai
	 */
	private void autoToGroupNonJapan() {
		// The list is already in collation order, so groups and branches are created in the order
		// their first members appear.
		for (Contact c : contact) {
			String name_sort = c.getPhoneticName();
			/** Nếu không có phonetic name thì dùng display name */
			if (name_sort == null || name_sort.trim().equals(""))
				name_sort = c.getDisplayName();

			// Unlike the phonetic check, this test does not trim; a display name of only spaces
			// passes, its first character is a space, and the final else sends it to the Other
			// branch.
			if (name_sort == null || name_sort.equals("")) {
				// khong co ten thi dua vao nhom Other
				if (!groupContact.containsKey(OTHER)) {
					GroupContact g = new GroupContact(OTHER);
					groupContact.put(OTHER, g);
					addToArrayGroup(g);
				}
				if (!groupContact.get(OTHER).getBranchContact()
						.containsKey(OTHER)) {
					BranchContact branch = new BranchContact(OTHER);
					groupContact.get(OTHER).getBranchContact()
							.put(OTHER, branch);
					groupContact.get(OTHER).addObjToArray(branch);
				}
				groupContact.get(OTHER).getBranchContact().get(OTHER)
						.contact.add(c);
				continue;
			}

			// Only the first UTF-16 char is used; e.g. phonetic name "abe" gives "a", which the
			// uppercasing below turns into "A".
			String key = name_sort.substring(0, 1);
			// bo dau, chuyen sang chu hoa
			key = AccentRemover.remove2Accent(key);
			key = key.toUpperCase();
			key = AccentRemover.removeAccent(key);

			// Without flags, \d matches only ASCII 0-9, so e.g. "3" becomes branch "3" under the
			// 0-9 group.
			if (key.matches("\\d")) {
				if (!groupContact.containsKey(NUMBER)) {
					GroupContact g = new GroupContact(NUMBER);
					groupContact.put(NUMBER, g);
					addToArrayGroup(g);
				}

				if (!groupContact.get(NUMBER).getBranchContact()
						.containsKey(key)) {
					BranchContact branch = new BranchContact(key);
					groupContact.get(NUMBER).getBranchContact()
							.put(key, branch);
					groupContact.get(NUMBER).addObjToArray(branch);
				}
				groupContact.get(NUMBER).getBranchContact().get(key)
						.getContact().add(c);
			} else if (key.matches("[a-zA-Z]")) {
				// getOtherList maps the uppercase letter to an index into getOTTYPE, whose entry
				// is the group label; the branch stays keyed by the single letter.
				int keyGroup = mIContactOrder.getOtherList().get(
						key.toUpperCase());
				String nameGroup = mIContactOrder.getOTTYPE()[keyGroup];

				if (!groupContact.containsKey(nameGroup)) {
					GroupContact g = new GroupContact(nameGroup);
					groupContact.put(nameGroup, g);
					addToArrayGroup(g);
				}

				if (!groupContact.get(nameGroup).getBranchContact()
						.containsKey(key.toUpperCase())) {
					BranchContact branch = new BranchContact(key.toUpperCase());
					groupContact.get(nameGroup).getBranchContact()
							.put(key.toUpperCase(), branch);
					groupContact.get(nameGroup).addObjToArray(branch);
				}
				groupContact.get(nameGroup).getBranchContact()
						.get(key.toUpperCase()).getContact().add(c);
			} else {
				// Everything that is neither an ASCII digit nor an ASCII letter lands in the
				// single Other branch here.
				if (!groupContact.containsKey(OTHER)) {
					GroupContact g = new GroupContact(OTHER);
					groupContact.put(OTHER, g);
					addToArrayGroup(g);
				}
				// Other cung la mot nhom
				if (!groupContact.get(OTHER).getBranchContact()
						.containsKey(OTHER)) {
					BranchContact branch = new BranchContact(OTHER);
					groupContact.get(OTHER).getBranchContact()
							.put(OTHER, branch);
					groupContact.get(OTHER).addObjToArray(branch);
				}
				groupContact.get(OTHER).getBranchContact().get(OTHER)
						.getContact().add(c);
			}
		}
	}

	/** Phan loai theo nhom japan */
	private void autoToGroupJapan() {
		// Same flow as autoToGroupNonJapan, except that keys which are neither digits nor letters
		// get a kana lookup before falling back to Other.
		for (Contact c : contact) {
			String name_sort = c.getPhoneticName();

			/** Nếu không có phonetic name thì dùng display name */
			if (name_sort == null || name_sort.trim().equals(""))
				name_sort = c.getDisplayName();

			if (name_sort == null || name_sort.equals("")) {
				// khong co ten thi dua vao nhom Other
				if (!groupContact.containsKey(OTHER)) {
					GroupContact g = new GroupContact(OTHER);
					groupContact.put(OTHER, g);
					addToArrayGroup(g);
				}
				if (!groupContact.get(OTHER).getBranchContact()
						.containsKey(OTHER)) {
					BranchContact branch = new BranchContact(OTHER);
					groupContact.get(OTHER).getBranchContact()
							.put(OTHER, branch);
					groupContact.get(OTHER).addObjToArray(branch);
				}
				groupContact.get(OTHER).getBranchContact().get(OTHER)
						.contact.add(c);
				continue;
			}

			// Key taken from the first char and normalised exactly as in the non-Japanese
			// grouping.
			String key = name_sort.substring(0, 1);
			// bo dau, chuyen sang chu hoa
			key = AccentRemover.remove2Accent(key);
			key = key.toUpperCase();
			key = AccentRemover.removeAccent(key);

			// Digits and Latin letters are grouped exactly as in autoToGroupNonJapan.
			if (key.matches("\\d")) {
				if (!groupContact.containsKey(NUMBER)) {
					GroupContact g = new GroupContact(NUMBER);
					groupContact.put(NUMBER, g);
					addToArrayGroup(g);
				}

				if (!groupContact.get(NUMBER).getBranchContact()
						.containsKey(key)) {
					BranchContact branch = new BranchContact(key);
					groupContact.get(NUMBER).getBranchContact()
							.put(key, branch);
					groupContact.get(NUMBER).addObjToArray(branch);
				}
				groupContact.get(NUMBER).getBranchContact().get(key)
						.getContact().add(c);
			} else if (key.matches("[a-zA-Z]")) {
				int keyGroup = mIContactOrder.getOtherList().get(
						key.toUpperCase());
				String nameGroup = mIContactOrder.getOTTYPE()[keyGroup];

				if (!groupContact.containsKey(nameGroup)) {
					GroupContact g = new GroupContact(nameGroup);
					groupContact.put(nameGroup, g);
					addToArrayGroup(g);
				}

				if (!groupContact.get(nameGroup).getBranchContact()
						.containsKey(key.toUpperCase())) {
					BranchContact branch = new BranchContact(key.toUpperCase());
					groupContact.get(nameGroup).getBranchContact()
							.put(key.toUpperCase(), branch);
					groupContact.get(nameGroup).addObjToArray(branch);
				}
				groupContact.get(nameGroup).getBranchContact()
						.get(key.toUpperCase()).getContact().add(c);
			} else {
				// Folds hiragana, half-width and voiced forms onto one base full-width katakana,
				// so e.g. が and ガ both become カ and share a branch.
				key = getKatakana(key);
				if (checkIsJapan(key)) {
					// getJapanList maps the base katakana to an index into getJPTYPE, giving the
					// group label; the branch is keyed by the katakana itself.
					int keyGroup = mIContactOrder.getJapanList().get(key);
					String nameGroup = mIContactOrder.getJPTYPE()[keyGroup];

					if (!groupContact.containsKey(nameGroup)) {
						GroupContact g = new GroupContact(nameGroup);
						groupContact.put(nameGroup, g);
						addToArrayGroup(g);
					}

					if (!groupContact.get(nameGroup).getBranchContact()
							.containsKey(key)) {
						BranchContact branch = new BranchContact(key);
						groupContact.get(nameGroup).getBranchContact()
								.put(key, branch);
						groupContact.get(nameGroup).addObjToArray(branch);
					}
					groupContact.get(nameGroup).getBranchContact().get(key)
							.getContact().add(c);
				} else {
					// A key absent from the japan list, including one getKatakana returned
					// unchanged, falls into the shared Other branch.
					if (!groupContact.containsKey(OTHER)) {
						GroupContact g = new GroupContact(OTHER);
						groupContact.put(OTHER, g);
						addToArrayGroup(g);
					}
					// Other cung la mot nhom
					if (!groupContact.get(OTHER).getBranchContact()
							.containsKey(OTHER)) {
						BranchContact branch = new BranchContact(OTHER);
						groupContact.get(OTHER).getBranchContact()
								.put(OTHER, branch);
						groupContact.get(OTHER).addObjToArray(branch);
					}
					groupContact.get(OTHER).getBranchContact().get(OTHER)
							.getContact().add(c);
				}
			}
		}
	}
	
	/**
	 * Chuyen hiragana, katakana (han) va chu co dau sang katakana (kep) goc
	 */
	public static String getKatakana(String pValue) {
		String result;
		// For a one-character string, String.hashCode equals that char's code, so this switch
		// compares code points; e.g. "か".hashCode() is 12363, matching the か case below.
		switch (pValue.hashCode()) {
		case 12354: // あ
		case 65393: // ｱ
			result = "ア";
			break;
		case 12356: // い
		case 65394: // ｲ
			result = "イ";
			break;
		case 12358: // う
		case 65395: // ｳ
			result = "ウ";
			break;
		case 12360: // え
		case 65396: // ｴ
			result = "エ";
			break;
		case 12362: // お
		case 65397: // ｵ
			result = "オ";
			break;
		case 12363: // か
		case 12364: // が
		case 12460: // ガ
		case 65398: // ｶ
			result = "カ";
			break;
		case 12365: // き
		case 12366: // ぎ
		case 12462: // ギ
		case 65399: // ｷ
			result = "キ";
			break;
		case 12367: // く
		case 12368: // ぐ
		case 12464: // グ
		case 65400: // ｸ
			result = "ク";
			break;
		case 12369: // け
		case 12370: // げ
		case 12466: // ゲ
		case 65401: // ｹ
			result = "ケ";
			break;
		case 12371: // こ
		case 12372: // ご
		case 12468: // ゴ
		case 65402: // ｺ
			result = "コ";
			break;
		case 12373: // さ
		case 12374: // ざ
		case 12470: // ザ
		case 65403: // ｻ
			result = "サ";
			break;
		case 12375: // し
		case 12376: // じ
		case 12472: // ジ
		case 65404: // ｼ
			result = "シ";
			break;
		case 12377: // す
		case 12378: // ず
		case 12474: // ズ
		case 65405: // ｽ
			result = "ス";
			break;
		case 12379: // せ
		case 12380: // ぜ
		case 12476: // ゼ
		case 65406: // ｾ
			result = "セ";
			break;
		case 12381: // そ
		case 12382: // ぞ
		case 12478: // ゾ
		case 65407: // ｿ
			result = "ソ";
			break;
		case 12383: // た
		case 12384: // だ
		case 12480: // ダ
		case 65408: // ﾀ
			result = "タ";
			break;
		case 12385: // ち
		case 12386: // ぢ
		case 12482: // ヂ
		case 65409: // ﾁ
			result = "チ";
			break;
		case 12388: // つ
		case 12389: // づ
		case 12485: // ヅ
		case 65410: // ﾂ
			result = "ツ";
			break;
		case 12390: // て
		case 12391: // で
		case 12487: // デ
		case 65411: // ﾃ
			result = "テ";
			break;
		case 12392: // と
		case 12393: // ど
		case 12489: // ド
		case 65412: // ﾄ
			result = "ト";
			break;
		case 12394: // な
		case 65413: // ﾅ
			result = "ナ";
			break;
		case 12395: // に
		case 65414: // ﾆ
			result = "ニ";
			break;
		case 12396: // ぬ
		case 65415: // ﾇ
			result = "ヌ";
			break;
		case 12397: // ね
		case 65416: // ﾈ
			result = "ネ";
			break;
		case 12398: // の
		case 65417: // ﾉ
			result = "ノ";
			break;
		case 12399: // は
		case 12400: // ば
		case 12401: // ぱ
		case 12496: // バ
		case 12497: // パ
		case 65418: // ﾊ
			result = "ハ";
			break;
		case 12402: // ひ
		case 12403: // び
		case 12404: // ぴ
		case 12499: // ビ
		case 12500: // ピ
		case 65419: // ﾋ
			result = "ヒ";
			break;
		case 12405: // ふ
		case 12406: // ぶ
		case 12407: // ぷ
		case 12502: // ブ
		case 12503: // プ
		case 65420: // ﾌ
			result = "フ";
			break;
		case 12408: // へ
		case 12409: // べ
		case 12410: // ぺ
		case 12505: // ベ
		case 12506: // ペ
		case 65421: // ﾍ
			result = "ヘ";
			break;
		case 12411: // ほ
		case 12412: // ぼ
		case 12413: // ぽ
		case 12508: // ボ
		case 12509: // ポ
		case 65422: // ﾎ
			result = "ホ";
			break;
		case 12414: // ま
		case 65423: // ﾏ
			result = "マ";
			break;
		case 12415: // み
		case 65424: // ﾐ
			result = "ミ";
			break;
		case 12416: // む
		case 65425: // ﾑ
			result = "ム";
			break;
		case 12417: // め
		case 65426: // ﾒ
			result = "メ";
			break;
		case 12418: // も
		case 65427: // ﾓ
			result = "モ";
			break;
		case 12420: // や
		case 65428: // ﾔ
			result = "ヤ";
			break;
		case 12422: // ゆ
		case 65429: // ﾕ
			result = "ユ";
			break;
		case 12424: // よ
		case 65430: // ﾖ
			result = "ヨ";
			break;
		case 12425: // ら
		case 65431: // ﾗ
			result = "ラ";
			break;
		case 12426: // り
		case 65432: // ﾘ
			result = "リ";
			break;
		case 12427: // る
		case 65433: // ﾙ
			result = "ル";
			break;
		case 12428: // れ
		case 65434: // ﾚ
			result = "レ";
			break;
		case 12429: // ろ
		case 65435: // ﾛ
			result = "ロ";
			break;
		case 12431: // わ
		case 65436: // ﾜ
			result = "ワ";
			break;
		case 12434: // を
		case 65382: // ｦ
			result = "ヲ";
			break;
		case 12435: // ん
		case 65437: // ﾝ
			result = "ン";
			break;
		// Unlisted characters, such as the base full-width katakana already produced by the cases
		// above, are returned as given.
		default:
			result = pValue;
			break;
		}
		return result;
	}

	// Kiem tra key co trong japanList ko?
	private boolean checkIsJapan(String key) {
		// The key must already have been normalised by getKatakana. Raw hiragana or half-width forms
		// are not keys in this map.
		return mIContactOrder.getJapanList().containsKey(key);
	}

	/*******************************************************************
	 * Lop ho tro
	 ******************************************************************/
	// Nhánh danh bạ
	public class BranchContact {
		// danh bạ điện thoại
		public ArrayList<Contact> contact = new ArrayList<Contact>();
		// Tên nhánh
		private String label;

		/**
		 * Starts with an empty contact list that the grouping code appends to.
		 */
		public BranchContact(String lable) {
			this.label = lable;
		}

		/**
		 * Adopts the given list by reference rather than copying it.
		 */
		public BranchContact(ArrayList<Contact> contact, String lable) {
			this.contact = contact;
			this.label = lable;
		}

		/**
		 * Grouping appends to the returned list directly, so it is the branch's own list.
		 */
		public ArrayList<Contact> getContact() {
			return contact;
		}

		public void setContact(ArrayList<Contact> contact) {
			this.contact = contact;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

	/**
	 * Nhóm danh bạ
	 */
	public class GroupContact {
		// nhánh danh bạ
		private HashMap<String, BranchContact> branchContact = new HashMap<String, BranchContact>();
		// mang danh ba
		private ArrayList<BranchContact> arrayBranchContact = new ArrayList<BranchContact>();
		// tên nhóm
		private String label;

		/**
		 * Label is the group key, such as 0-9, Other, or an entry from the lookup label arrays.
		 */
		public GroupContact(String pLabel) {
			this.label = pLabel;
		}

		/**
		 * Private, yet ContactOrder calls it, since Java lets an enclosing class reach private
		 * members of its inner classes; outside code sees only getBaseBranchContact.
		 */
		private HashMap<String, BranchContact> getBranchContact() {
			return branchContact;
		}

		/**
		 * Branches in insertion order, which is the collation order of each branch's first
		 * contact.
		 */
		public ArrayList<BranchContact> getBaseBranchContact() {
			return arrayBranchContact;
		}

		/**
		 * Identity check, as BranchContact defines no equals.
		 */
		public void addObjToArray(BranchContact pObj) {
			if (!arrayBranchContact.contains(pObj))
				arrayBranchContact.add(pObj);
		}

		/**
		 * Replaces only the map; arrayBranchContact is left as is, so a caller doing this must
		 * keep the list in step.
		 */
		public void setBranchContact(HashMap<String, BranchContact> hashmap) {
			this.branchContact = hashmap;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

	/*------------------------------------------------------------------------
	 * Sap xep danh ba
	 * ---------------------------------------------------------------------*/
	private class SortContacts implements Comparator<Contact> {
		/**
		 * Built once per comparator instance from the rule set chosen by the static sort type.
		 */
		private RuleBasedCollator mCollator;

		public SortContacts() {
			// Reads the static field at construction time, so a change to TYPE_SORT afterwards
			// does not affect an existing comparator.
			if (TYPE_SORT == SORT_JAPAN) {
				Log.d("TEST", "JAPANESE");
				try {
					// In these rules '<' starts a new primary weight and ',' adds only a tertiary
					// difference, so case and full-width forms of a digit or letter stay together;
					// the escaped entries listed first sort before the digits, digits before
					// letters, and the list ends with the escape used for nameless contacts.
					mCollator = new RuleBasedCollator("& \u3042< \u30a2<\uff71<\u3044< \u30a4<\uff72<\u3046< \u30a6<\uff73<\u3048<\u30a8<\uff74<\u304a<\u30aa<\uff75 <\u304b<\u30ab<\u304c<\u30ac<\uff76<\u304d<\u30ad<\u304e<\u30ae<\uff77<\u304f<\u30af<\u3050<\u30b0<\uff78<\u3051<\u30b1<\u3052<\u30b2<\uff79<\u3053<\u30b3<\u3054<\u30b4<\uff7a<\u3055<\u30b5<\u3056<\u30b6<\uff7b<\u3057<\u30b7<\u3058<\u30b8<\uff7c<\u3059<\u30b9<\u305a<\u30ba<\uff7d<\u305b<\u30bb<\u305c<\u30bc<\uff7e<\u305d<\u30bd<\u305e<\u30be<\uff7f<\u305f<\u30bf<\u3060<\u30c0<\uff80<\u3061<\u30c1<\u3062<\u30c2<\uff81<\u3064<\u30c4<\u3065<\u30c5<\uff82<\u3066<\u30c6<\u3067<\u30c7<\uff83<\u3068<\u30c8<\u3069<\u30c9<\uff84<\u306a<\u30ca<\uff85<\u306b<\u30cb<\uff86<\u306c<\u30cc<\uff87<\u306d< \u30cd<\uff88<\u306e<\u30ce<\uff89 <\u306f<\u30cf<\u3070<\u30d0<\u3071<\u30d1<\uff8a<\u3072< \u30d2<\u3073<\u30d3<\u3074<\u30d4<\uff8b<\u3075<\u30d5<\u3076<\u30d6<\u3077<\u30d7<\uff8c<\u3078<\u30d8<\u3079<\u30d9<\u307a<\u30da<\uff8d<\u307b<\u30db<\u307c<\u30dc<\u307d<\u30dd<\uff8e <\u307e<\u30de<\uff8f<\u307f<\u30df<\uff90<\u3080<\u30e0<\uff91<\u3081<\u30e1<\uff92<\u3082<\u30e2<\uff93 <\u3084< \u30e4<\uff94<\u3086<\u30e6<\uff95<\u3088< \u30e8<\uff96 <\u3089<\u30e9 <\uff97<\u308a<\u30ea<\uff98<\u308b<\u30eb<\uff99<\u308c<\u30ec<\uff9a<\u308d<\u30ed<\uff9b <\u308f<\u30ef<\uff9c<\u3092<\u30f2<\uff66<\u3093<\u30f3<\uff9d< \uff10,0 < \uff11,1 < \uff12,2 < \uff13,3 < \uff14,4 < \uff15,5 < \uff16,6 < \uff17,7 < \uff18,8 < \uff19,9 < \uff41,\uff21,a,A < \uff42,\uff22,b,B < \uff43,\uff23,c,C < \uff44,\uff24,d,D < \uff45,\uff25,e,E < \uff46,\uff26,f,F < \uff47,\uff27,g,G < \uff48,\uff28,h,H < \uff49,\uff29,i,I < \uff4a,\uff2a,j,J < \uff4b,\uff2b,k,K < \uff4c,\uff2c,l,L < \uff4d,\uff2d,m,M < \uff4e,\uff2e,n,N < \uff4f,\uff2f,o,O < \uff50,\uff30,p,P < \uff51,\uff31,q,Q <\uff52,\uff32,r,R < \uff53,\uff33,s,S < \uff54,\uff34,t,T < \uff55,\uff35,u,U < \uff56,\uff36,v,V < \uff57,\uff37,w,W < \uff58,\uff38,x,X < \uff59,\uff39,y,Y < \uff5a,\uff3a,z,Z  < \u2122<\u00c5");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.d("TEST", "NONE JAPANESE");
				try {
					// Here letters come before digits, the reverse of the Japanese rules, and the
					// same two trailing escapes close the list.
					mCollator = new RuleBasedCollator("& \uff41,\uff21,a,A < \uff42,\uff22,b,B < \uff43,\uff23,c,C < \uff44,\uff24,d,D < \uff45,\uff25,e,E < \uff46,\uff26,f,F < \uff47,\uff27,g,G < \uff48,\uff28,h,H < \uff49,\uff29,i,I < \uff4a,\uff2a,j,J < \uff4b,\uff2b,k,K < \uff4c,\uff2c,l,L < \uff4d,\uff2d,m,M < \uff4e,\uff2e,n,N < \uff4f,\uff2f,o,O < \uff50,\uff30,p,P < \uff51,\uff31,q,Q <\uff52,\uff32,r,R < \uff53,\uff33,s,S < \uff54,\uff34,t,T < \uff55,\uff35,u,U < \uff56,\uff36,v,V < \uff57,\uff37,w,W < \uff58,\uff38,x,X < \uff59,\uff39,y,Y < \uff5a,\uff3a,z,Z < \uff10,0 < \uff11,1 < \uff12,2 < \uff13,3 < \uff14,4 < \uff15,5 < \uff16,6 < \uff17,7 < \uff18,8 < \uff19,9  <\u2122<\u00c5");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public int compare(Contact pSeft, Contact pTarget) {
			// Picks each contact's sort key the same way the grouping does: phonetic name unless
			// null or blank, otherwise display name.
			String A = pSeft.getPhoneticName();
			String B = pTarget.getPhoneticName();

			if (A == null || A.trim().equalsIgnoreCase(""))
				A = pSeft.getDisplayName();

			if (B == null || B.trim().equalsIgnoreCase(""))
				B = pTarget.getDisplayName();

			// Logs both keys on every comparison, so sorting n contacts logs on the order of n log
			// n pairs.
			Log.d("TEST", "A: " + A);
			Log.d("TEST", "B: " + B);

			// khong co ten thi xep cuoi danh sach
			if (A == null || A.trim().equalsIgnoreCase("")) {
				// Nameless contacts get the escape that each rule string lists near its end, so
				// they sort after the digits, letters and other entries ranked before it.
				A = "\u2122";
			}
			if (B == null || B.trim().equalsIgnoreCase("")) {
				B = "\u2122";
			}

	        // Ordering comes only from the collator rules, not from String.compareTo.
	        return mCollator.compare(A, B);
		}
	}
}
