package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.ContactDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarContact;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.FakeContacts;

/** Job 14: finding a stamp by the name of the contact it belongs to. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private Application app;
	private List<Avatar> stamps;
	private SearchActivity activity;

	/** The phone's address book holds two contacts, one with a phonetic name, each with a stamp. */
	@Before
	public void stampsOfTwoContacts() {
		app = TestSupport.device(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
		FakeContacts.install();
		int yamada = Integer.parseInt(FakeContacts.add(app.getContentResolver(), "山田 太郎", "やまだ たろう", null, null));
		int sato = Integer.parseInt(FakeContacts.add(app.getContentResolver(), "Hanako Sato", null, null, null));
		GalleryActivityTest.seedSamples(app);
		stamps = new AvatarDB(app).selectAll();
		new ContactDB(app).updateAvatar(new AvatarContact(yamada, stamps.get(2).getId()));
		new ContactDB(app).updateAvatar(new AvatarContact(sato, stamps.get(4).getId()));
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	private ListView search(String text) {
		((EditText) activity.findViewById(R.id.txtSearch)).setText(text);
		activity.findViewById(R.id.btnSearch).performClick();
		assertTrue(TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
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

	/** The search runs off the main thread: the button returns at once with the progress shown, and the result follows. */
	@Test
	public void searchLeavesTheScreenResponsive() {
		((EditText) activity.findViewById(R.id.txtSearch)).setText("hanako");
		activity.findViewById(R.id.btnSearch).performClick();
		ListView list = activity.findViewById(R.id.listSearch);
		assertNull(list.getAdapter());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
	}

	/** A row first drawn for a stamp without its image, then reused for one with it, shows no placeholder. */
	@Test
	public void reusedRowDropsThePlaceholder() {
		new File(stamps.get(4).getUriResize()).delete();
		ListView list = search("SATO やまだ");
		Adapter found = list.getAdapter();
		int sato = ((Avatar) found.getItem(0)).getId() == stamps.get(4).getId() ? 0 : 1;
		View row = found.getView(1 - sato, found.getView(sato, null, list), list);
		assertNull(((ImageView) row.findViewById(R.id.imgAvatar)).getDrawable());
	}
}
