/*
 * Checks the widget setup gallery, which sends the user to the contact picker and then asks for a
 * stamp for widget 7. Results come back from the picker through the pick helper. Clicking a tile
 * opens the stamp dialog, and the widget row is stored only when that dialog's OK is pressed. The
 * second test finishes the screen while its stamps are still loading, so their result arrives
 * after destroy.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.appwidget.WidgetConfigure;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.WidgetDB;
import jp.co.velbemex.android.stampfriends.au.entities.Widget;
import jp.co.velbemex.android.stampfriends.au.util.FakeContacts;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryForWidgetActivityTest {

	/** Going back from the stamp dialog to pick another contact puts the widget on that contact. */
	@Test
	public void pickingAnotherContactMovesTheWidgetToIt() {
		Application app = TestSupport.device(READ_CONTACTS, WRITE_EXTERNAL_STORAGE);
		FakeContacts.install();
		new SampleAvatarsAsyncTask(app).execute();
		assertTrue(TestSupport.await(() -> new AvatarDB(app).selectAll().size() == 8));
		// Alice has a phone and an email; Bob has only a phone.
		String first = FakeContacts.add(app.getContentResolver(), "Alice", null, "0123", "alice@example.com");
		String second = FakeContacts.add(app.getContentResolver(), "Bob", null, "0456", null);
		Intent open = new Intent(app, GalleryForWidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
				.putExtra(WidgetConfigure.WIDGET_TYPE, WidgetConfigure.WIDGET_MEDIUM);
		// Opening the gallery immediately starts the contact picker for a result, which pick
		// consumes below.
		GalleryForWidgetActivity gallery = Robolectric.buildActivity(GalleryForWidgetActivity.class, open).setup().get();
		GridView grid = gallery.findViewById(R.id.gallery_grid_view);
		// Nine items: eight stamps plus the leading tile.
		assertTrue(TestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9));

		// Answers the pending picker request with Alice, then clicks position 1 (the first stamp)
		// with a null view to open the stamp dialog.
		pick(gallery, first);
		grid.performItemClick(null, 1, 1);
		// Back from the stamp dialog starts the picker again, which is the request the second pick
		// answers.
		gallery.onBackPressed();
		pick(gallery, second);
		grid.performItemClick(null, 1, 1);
		// Runs the posted work so the stamp dialog for Bob is showing before its OK is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_ok).performClick();

		Widget widget = new WidgetDB(app).selectWidgetID(7);
		// The stored widget now carries Bob's id and phone, and his missing email stays null.
		assertEquals(second, String.valueOf(widget.getContactID()));
		assertEquals("0456", widget.getPhoneNumber());
		assertNull(widget.getEmail());
	}

	/** The screen closes while its stamps still load: the late result is dropped. */
	@Test
	public void closingWhileLoadingDropsTheResult() {
		TestSupport.device(READ_CONTACTS, WRITE_EXTERNAL_STORAGE);
		// AsyncTask's pool is a ThreadPoolExecutor, whose completed-task count shows when the
		// background load has finished.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		// Takes the gallery all the way to destroy before its load can finish.
		Robolectric.buildActivity(GalleryForWidgetActivity.class).create().start().resume().pause().stop().destroy();
		// Waits for at least one more pool task to complete, then runs the posted result on the
		// destroyed activity; the test passes if that throws nothing.
		assertTrue(TestSupport.await(() -> pool.getCompletedTaskCount() > done));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the pending startActivityForResult intent and replies RESULT_OK with the contact id in
	 * "id", just as the picker does.
	 */
	private static void pick(GalleryForWidgetActivity gallery, String contact) {
		Intent toPicker = shadowOf(gallery).getNextStartedActivityForResult().intent;
		shadowOf(gallery).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("id", contact));
	}
}
