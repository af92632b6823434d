package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.ContactDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarContact;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;

/** Job 14: finding a stamp by the name of the contact it belongs to. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/** The phone's address book: two contacts, one with a phonetic name. */
	public static class Contacts extends ContentProvider {
		private static final Object[][] ROWS = { { 5, "山田 太郎", "やまだ たろう", "0" }, { 6, "Hanako Sato", null, "0" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHONETIC_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER });
			for (Object[] row : ROWS) {
				if (uri.equals(ContactsContract.Contacts.CONTENT_URI)
						&& (selection == null || selection.equals("_id=" + row[0]))) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Application app;
	private List<Avatar> stamps;
	private SearchActivity activity;

	@Before
	public void stampsOfTwoContacts() {
		app = TestSupport.device(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		GalleryActivityTest.seedSamples(app);
		stamps = new AvatarDB(app).selectAll();
		new ContactDB(app).updateAvatar(new AvatarContact(5, stamps.get(2).getId()));
		new ContactDB(app).updateAvatar(new AvatarContact(6, stamps.get(4).getId()));
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	private ListView search(String text) {
		((EditText) activity.findViewById(R.id.txtSearch)).setText(text);
		activity.findViewById(R.id.btnSearch).performClick();
		TestSupport.await(() -> true);
		return activity.findViewById(R.id.listSearch);
	}

	@Test
	public void returnsTheStampOfTheFoundContact() {
		ListView list = search("たろう");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("山田 太郎", ((TextView) row.findViewById(R.id.contactName)).getText().toString());

		list.performItemClick(row, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertEquals(stamps.get(2).getId(), ((GlobalVariable) app).getAvatarID());
	}

	/** Any one word found in the phonetic or display name matches, in any case; nothing found shows "no data". */
	@Test
	public void matchesAnyWordIgnoringCase() {
		assertEquals(2, search("SATO やまだ").getAdapter().getCount());
		assertEquals(stamps.get(4).getId(), ((Avatar) search("hanako").getAdapter().getItem(0)).getId());
		assertEquals(1, search("hanako").getAdapter().getCount());

		assertEquals(View.GONE, search("Suzuki").getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata).getVisibility());
	}
}
