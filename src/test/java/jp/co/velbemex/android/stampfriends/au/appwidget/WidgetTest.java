/*
 * Exercises the home-screen stamp widgets under Robolectric. Medium and small widgets are
 * configured through their configure activities, the gallery and the contact picker. Other tests
 * check how a stored WidgetDB row picks a widget's image and tap action, and how deleting a widget
 * or refreshing stamp ids changes those rows. setUp grants contact and storage permissions and
 * installs fake contacts, and tests that need stamps seed the eight samples through seedStamps.
 * Activities are chained by hand: each intent started for a result is built into the next
 * activity, and results are passed back with receiveResult.
 */
package jp.co.velbemex.android.stampfriends.au.appwidget;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.activity.ContactActivityPager;
import jp.co.velbemex.android.stampfriends.au.activity.GalleryForWidgetActivity;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.database.ContactDB;
import jp.co.velbemex.android.stampfriends.au.database.WidgetDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarContact;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;
import jp.co.velbemex.android.stampfriends.au.entities.Widget;
import jp.co.velbemex.android.stampfriends.au.util.FakeContacts;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Application app;
	/**
	 * Shadowed widget manager, used to create widgets and to read the views the providers draw.
	 */
	private AppWidgetManager awm;

	@Before
	public void setUp() {
		app = TestSupport.device(READ_CONTACTS, WRITE_CONTACTS, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		awm = AppWidgetManager.getInstance(app);
		// Installed before any test adds a contact through the content resolver.
		FakeContacts.install();
	}

	/** Job 12: add a medium widget, pick a stamp, a contact and SMS with name plate and balloon; tap it; remove it. */
	@Test
	public void configureMediumWidgetThenTapAndRemoveIt() {
		seedStamps();
		String contact = FakeContacts.add(app.getContentResolver(), "Alice", null, "0123", "alice@example.com");
		shadowOf(awm).createWidget(WidgetSmall.class, R.layout.widget_small); // widget ids then differ from row ids
		int widgetId = shadowOf(awm).createWidget(WidgetMedium.class, R.layout.widget_medium);

		Intent add = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		WidgetConfigureMedium config = Robolectric.buildActivity(WidgetConfigureMedium.class, add).setup().get();
		// The configure screen opens the gallery for a result straight away, and that intent is
		// used to build the gallery.
		IntentForResult toGallery = shadowOf(config).getNextStartedActivityForResult();
		GalleryForWidgetActivity gallery = Robolectric.buildActivity(GalleryForWidgetActivity.class, toGallery.intent)
				.setup().get();
		// The gallery in turn asks for a contact before any stamp is tapped.
		IntentForResult toPicker = shadowOf(gallery).getNextStartedActivityForResult();
		ContactActivityPager picker = Robolectric.buildActivity(ContactActivityPager.class, toPicker.intent).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The contact list appears only after the picker's opening dialog is accepted, so the test
		// polls for the view.
		assertTrue(TestSupport.await(() -> picker.findViewById(R.id.listview_contact) != null));
		ListView contacts = picker.findViewById(R.id.listview_contact);
		// The row at position 1 is tapped, and the ContactDB check below shows that it stands for
		// Alice's contact id.
		contacts.performItemClick(null, 1, 1);
		// The picker's result code and intent are passed back to the gallery by hand through its
		// shadow.
		shadowOf(gallery).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());

		GridView grid = gallery.findViewById(R.id.gallery_grid_view);
		// Each toggle replaces the grid's adapter. The loop waits for an adapter other than the
		// one shown before the click, then presses the next toggle.
		for (View toggle : new View[] {gallery.getButtonNamePlate(), gallery.getButtonCallout()}) {
			Adapter shown = grid.getAdapter();
			toggle.performClick();
			assertTrue(TestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter() != shown));
		}
		// The adapter's items are Avatar objects, and position 1 holds a stamp rather than the
		// first tile.
		Avatar stamp = (Avatar) grid.getAdapter().getItem(1);
		// An extra part row is stored for the chosen stamp before it is tapped.
		new AvatarPartDB(app).insert(new AvatarPart(915, stamp.getId()));
		grid.performItemClick(null, 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = dialog.findViewById(R.id.dialog_lv);
		assertEquals(3, choices.getCount());
		// The first idle lets the dialog's list lay out; the second idle below runs the layout
		// requested again, so the rows exist to be clicked.
		shadowOf(Looper.getMainLooper()).idle();
		choices.requestLayout(); // the first row's getView invalidates the list during its first layout
		shadowOf(Looper.getMainLooper()).idle();
		choices.getChildAt(1).findViewById(R.id.dialog_radio).performClick();
		dialog.findViewById(R.id.dialog_checkbox).performClick();
		dialog.findViewById(R.id.dialog_tv_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		// Confirming stores the stamp id for Alice's contact in ContactDB and gives the contact a
		// photo.
		assertEquals(stamp.getId(), new ContactDB(app).select(Integer.parseInt(contact)).getAvatarID());
		assertNotNull(ContactsContract.Contacts.openContactPhotoInputStream(app.getContentResolver(),
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact)));

		// The gallery's OK result is passed to the configure screen, which must then report
		// success for the same widget id.
		shadowOf(config).receiveResult(toGallery.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		ImageView image = shadowOf(awm).getViewFor(widgetId).findViewById(R.id.img_avatar);
		// With both the name plate and the balloon toggled on, the widget shows the stamp's full
		// widget image.
		assertEquals(stamp.getUriWidgetFull(), shownFile(image));
		TextView name = shadowOf(awm).getViewFor(widgetId).findViewById(R.id.txt_nameplate);
		assertEquals("Alice", name.getText().toString());

		image.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The choice made in the dialog makes a tap open an SMS view on the contact's number, with
		// no chooser.
		assertEquals("sms:0123", sms.getDataString());

		// The delete broadcast goes straight to the medium provider, and the row stored under the
		// widget id must then be gone.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WidgetMedium.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(new WidgetDB(app).selectWidgetID(widgetId));
	}

	/** The name-plate and balloon flags pick the stamp's image; the option picks what a tap does. */
	@Test
	public void flagsPickTheImageAndTheOptionPicksTheTap() {
		Avatar stamp = seedStamps().get(0);
		String contact = FakeContacts.add(app.getContentResolver(), "Alice", null, "0123", "alice@example.com");
		// images and taps are indexed by i, matching the flags and the option set for widget i.
		String[] images = {stamp.getUriWidget(), stamp.getUriWidgetNoName(), stamp.getUriWidgetNoBalloon(),
				stamp.getUriWidgetFull()};
		// The mailto form encodes the address, so its @ appears as %40.
		String[] taps = {"tel:0123", "mailto:alice%40example.com", "sms:0123", "tel:0123"};
		int[] ids = shadowOf(awm).createWidgets(WidgetSmall.class, R.layout.widget_small, 4);
		for (int i = 0; i < 4; i++) {
			// The option is i % 3 + 1, so widgets 0 to 3 get options 1, 2, 3, 1, which give tel,
			// mailto, sms, tel in that order.
			Widget row = new Widget(0, ids[i], Integer.parseInt(contact), stamp.getId(), "0123", "alice@example.com",
					i % 3 + 1, 1);
			// Bit 0 of i sets the balloon flag and bit 1 sets the name plate. So i=1 has only the
			// balloon and shows the no-name image, i=2 has only the name plate and shows the
			// no-balloon image, and i=3 has both and shows the full image.
			row.setIsCallout(i & 1);
			row.setIsNameplate(i >> 1);
			new WidgetDB(app).insert(row);
			// The provider draws the widget from its stored row, so the row is inserted before the
			// update.
			WidgetSmall.updateAppWidget(app, awm, ids[i]);
			ImageView image = shadowOf(awm).getViewFor(ids[i]).findViewById(R.id.img_avatar);
			assertEquals(images[i], shownFile(image));
			image.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			// Some taps start a chooser that wraps the real intent in EXTRA_INTENT; otherwise the
			// started intent carries the URI itself.
			Intent chosen = started.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(taps[i], (chosen != null ? chosen : started).getDataString());
		}
	}

	/** Removing a widget deletes the row stored under its widget id, and no other. */
	@Test
	public void removingAWidgetDeletesOnlyItsOwnRow() {
		WidgetDB db = new WidgetDB(app);
		// Rows for widget ids 5 and 1 are stored in that order, so the row for widget 1 is not the
		// first one inserted.
		db.insert(new Widget(0, 5, 1, 1, "0123", null, 1, 1));
		db.insert(new Widget(0, 1, 1, 1, "0123", null, 1, 1));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WidgetSmall.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(db.selectWidgetID(1));
		assertNotNull(db.selectWidgetID(5));
	}

	/** A small widget is configured as small and drawn by the small provider. */
	@Test
	public void smallWidgetIsConfiguredAndDrawnAsSmall() {
		String contact = FakeContacts.add(app.getContentResolver(), "Alice", null, "0123", null);
		int widgetId = shadowOf(awm).createWidget(WidgetSmall.class, R.layout.widget_small);
		Intent add = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		WidgetConfigureSmall config = Robolectric.buildActivity(WidgetConfigureSmall.class, add).setup().get();
		IntentForResult toGallery = shadowOf(config).getNextStartedActivityForResult();
		// The small configure screen tells the gallery which widget type it is for; the default of
		// -1 would show that the extra is missing.
		assertEquals(WidgetConfigure.WIDGET_SMALL, toGallery.intent.getIntExtra(WidgetConfigure.WIDGET_TYPE, -1));
		// The test stores the widget row itself, with stamp id 0, before the configure result
		// arrives.
		new WidgetDB(app).insert(new Widget(0, widgetId, Integer.parseInt(contact), 0, "0123", null, 1, 1));
		shadowOf(config).receiveResult(toGallery.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		ImageView image = shadowOf(awm).getViewFor(widgetId).findViewById(R.id.img_avatar);
		// The small provider must still draw an image from the row it finds.
		assertNotNull(image.getDrawable());
	}

	private static String shownFile(ImageView image) {
		// Returns the path the shown bitmap was decoded from, which needs a BitmapDrawable that
		// was created from a file.
		return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	private List<Avatar> seedStamps() {
		// The seeding task runs in the background, so the test polls until all eight rows exist
		// and then returns them in table order.
		new SampleAvatarsAsyncTask(app).execute();
		assertTrue(TestSupport.await(() -> new AvatarDB(app).selectAll().size() == 8));
		return new AvatarDB(app).selectAll();
	}

	/** Filling in the widgets' stamp ids passes over a widget whose contact has no stamp. */
	@Test
	public void stampIdsFilledPastAContactWithoutOne() {
		WidgetDB db = new WidgetDB(app);
		// Widget 1 belongs to contact 99, which has no ContactDB row, while widget 2's contact 5
		// gets stamp 3 below.
		db.insert(new Widget(0, 1, 99, 0, "0123", null, 1, 1));
		db.insert(new Widget(0, 2, 5, 0, "0123", null, 1, 1));
		new ContactDB(app).insert(new AvatarContact(5, 3));
		db.updateCurrentData();
		// After the update, widget 2 must hold stamp 3 even though the lookup for widget 1 found
		// nothing.
		assertEquals(3, db.selectWidgetID(2).getAvatarId());
	}

	/** A stamp drawn on the reused view of the "new stamp" tile does not open the editor. */
	@Test
	public void reusedNewStampTileOpensNoEditor() {
		seedStamps();
		// No widget is created for id 7; the gallery gets only the id and type extras.
		Intent open = new Intent(app, GalleryForWidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
				.putExtra(WidgetConfigure.WIDGET_TYPE, WidgetConfigure.WIDGET_MEDIUM);
		GalleryForWidgetActivity gallery = Robolectric.buildActivity(GalleryForWidgetActivity.class, open).setup().get();
		GridView grid = gallery.findViewById(R.id.gallery_grid_view);
		// Nine items are the eight samples plus the new-stamp tile at position 0.
		assertTrue(TestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9));
		// Position 1 is drawn into the view made for the tile at position 0, as a grid does when
		// it recycles a cell.
		View tile = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		// performClick returns false when no click listener is set, so the reused view must not
		// keep the tile's listener.
		assertFalse(tile.findViewById(R.id.gallery_item_avatar).performClick());
	}
}
