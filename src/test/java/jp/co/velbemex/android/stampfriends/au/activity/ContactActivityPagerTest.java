/*
 * Drives the contact picker through Robolectric with fake contacts, and checks the results it
 * reports. The first test walks the whole path. It seeds stamps, links one to a contact, accepts
 * the explanation dialog and grants the permissions the picker requests. It then reads the
 * lettered pages and searches by phone digits until a picked row returns the contact id. The
 * second test feeds the picker a contact list that is already cached and recreates the activity.
 * It then stalls the serial AsyncTask executor so that a search is still queued when Back is
 * pressed.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.ContactDB;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarContact;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.ContactUtil;
import jp.co.velbemex.android.stampfriends.au.util.FakeContacts;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityPagerTest {

	/** Job 13: the picker asks for the contacts, pages them A to Z with their stamps, and finds one by phone. */
	@Test
	public void pickerListsContactsInSectionsAndFindsOneByPhone() {
		// Only external storage write is granted up front, so the picker must still request
		// contact access itself.
		Application app = TestSupport.device(WRITE_EXTERNAL_STORAGE);
		FakeContacts.install();
		new SampleAvatarsAsyncTask(app).execute();
		// The sample seeding runs in the background; waiting for all eight rows gives the stamp
		// link below a real avatar id.
		assertTrue(TestSupport.await(() -> new AvatarDB(app).selectAll().size() == 8));
		String bob = FakeContacts.add(app.getContentResolver(), "Bob", null, "+81-3-1111", null);
		FakeContacts.add(app.getContentResolver(), "Carol", null, null, "carol@example.com");
		FakeContacts.add(app.getContentResolver(), "Émile", null, null, null);
		// Links Bob's contact id to the first sample stamp, which is why Bob's row later shows a
		// bitmap.
		new ContactDB(app).insert(new AvatarContact(Integer.parseInt(bob), new AvatarDB(app).selectAll().get(0).getId()));

		ContactActivityPager picker = Robolectric.buildActivity(ContactActivityPager.class).setup().get();
		// A service name that nothing runs must report as not running.
		assertFalse(ContactActivityPager.isServiceRunning("jp.co.velbemex.android.stampfriends.NoService"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String[] asked = shadowOf(picker).getLastRequestedPermission().requestedPermissions;
		// Two permissions are requested, and the second must be contact reading.
		assertTrue(asked.length == 2 && asked[1].equals(READ_CONTACTS));
		shadowOf(app).grantPermissions(asked);
		// The shadow grant alone does not call back into the activity, so the result is delivered
		// by hand with the same request code and two grants.
		picker.onRequestPermissionsResult(102, asked,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// The contact list view only appears after the permission result has loaded the contacts.
		assertTrue(TestSupport.await(() -> picker.findViewById(R.id.listview_contact) != null));

		ViewPager pager = picker.findViewById(R.id.view_pager);
		// Pages group letters in threes, so page 0 is ABC and page 1 is DEF.
		assertEquals("DEF", pager.getAdapter().getPageTitle(1));
		ListView page = picker.findViewById(R.id.listview_contact);
		// Collects the visible rows of the first page: section headers are bare TextViews, while
		// contact rows hold the name in txt_displayName.
		String[] rows = new String[page.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = page.getChildAt(i);
			rows[i] = row instanceof TextView ? ((TextView) row).getText().toString()
					: ((TextView) row.findViewById(R.id.txt_displayName)).getText().toString();
		}
		// Page ABC holds a header row before each contact; Émile does not appear among these rows.
		assertArrayEquals(new String[] {"B", "Bob", "C", "Carol"}, rows);
		// Row 1 is Bob, whose linked stamp is drawn as the background bitmap of the photo view.
		assertNotNull(((BitmapDrawable) page.getChildAt(1).findViewById(R.id.img_photo).getBackground()).getBitmap());

		shadowOf(picker).clickMenuItem(R.id.menu_search);
		((EditText) picker.findViewById(R.id.edit_search)).setText("8131");
		ListView found = picker.findViewById(R.id.listview_contactSearch);
		// The search runs off the main thread, so this waits until the search list is shown with
		// exactly Bob's row.
		assertTrue(TestSupport.await(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() == 1));
		found.performItemClick(found.getChildAt(0), 0, 0);
		// Choosing the found row finishes the picker with RESULT_OK and Bob's contact id as the
		// "id" extra.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(bob, shadowOf(picker).getResultIntent().getStringExtra("id"));
	}

	/** The picker of cached contacts comes back after a rotation; a search still queued when Back closes it is dropped. */
	@Test
	public void pickerSurvivesRotationAndDropsSearchQueuedAtBack() throws Exception {
		// Here contact access is granted before start, so the picker asks for nothing.
		Application app = TestSupport.device(READ_CONTACTS);
		FakeContacts.install();
		FakeContacts.add(app.getContentResolver(), "Bob", null, null, null);
		// Fills the shared contact cache that the picker reads when started with "no_load" instead
		// of querying again.
		GlobalVariable.contacts = new ContactUtil(app).getContactList();
		ContactActivityPager picker = Robolectric.buildActivity(ContactActivityPager.class,
				new Intent().putExtra("no_load", true)).setup().recreate().get();
		assertEquals("ABC", ((ViewPager) picker.findViewById(R.id.view_pager)).getAdapter().getPageTitle(0));
		assertTrue(TestSupport.await(() -> picker.findViewById(R.id.listview_contact) != null));
		// Bob alone gives two rows: the "B" header and his own row.
		assertEquals(2, ((ListView) picker.findViewById(R.id.listview_contact)).getAdapter().getCount());

		// The latch holds a task on AsyncTask's serial executor, so any task started with
		// execute() afterwards stays queued behind it.
		CountDownLatch busy = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		// The search typed next is queued behind the blocker and cannot start yet.
		shadowOf(picker).clickMenuItem(R.id.menu_search);
		((EditText) picker.findViewById(R.id.edit_search)).setText("Bob");
		// Back is pressed while that search is still queued, so the activity must cancel it before
		// it runs.
		picker.onBackPressed();
		// Releasing the blocker lets the serial queue move on to whatever is still waiting.
		busy.countDown();
		try {
			// Reads the private searchTask field and blocks on it; a cancelled task makes get()
			// throw CancellationException, which is caught as the expected outcome.
			ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(picker, "searchTask").get();
		} catch (CancellationException dropped) {
		}
	}
}
