/*
 * Exercises the stamp gallery over the eight sample stamps, with the "new stamp" tile at position
 * 0 and the stamp at list index n in tile n+1. Each test seeds the samples and opens the gallery,
 * then drives it with real touch events through press, or with clicks on tiles, dialogs and menu
 * items. Results are checked in the started intents, the shown dialogs, the database rows and the
 * stamp files on disk. The static save counter and stored flags are set before opening, because
 * the gallery reads them on start.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.adapter.GalleryAdapter;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.interfaces.DairyStampsDialog;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;

/** Job 7: the gallery (Home's gallery button), over the eight sample stamps the first start seeds. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/**
	 * The shared application, with storage permissions granted, used both for database access and
	 * as the GlobalVariable below.
	 */
	private Application app;
	/**
	 * The same application object cast to the app's own class, for its stored flags and the
	 * current avatar id.
	 */
	private GlobalVariable gv;

	@Before
	public void seed() {
		app = TestSupport.device(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		gv = (GlobalVariable) app;
		// Static and read when the gallery opens; zero keeps the rate prompt from appearing in
		// tests that don't expect it.
		AppConstant.COUNT_SAVE_AVATAR = 0;
		seedSamples(app);
	}

	/** Seeds the sample stamps as the first start does. */
	static void seedSamples(Application app) {
		// A one-element array lets the completion callback set a flag from inside the lambda.
		boolean[] done = { false };
		// Runs the same seeding task the first start uses and flips the flag from its completion
		// callback.
		new SampleAvatarsAsyncTask(app, context -> done[0] = true).execute();
		assertTrue(TestSupport.await(() -> done[0]));
		assertEquals(8, new AvatarDB(app).selectAll().size());
	}

	/**
	 * Starts the gallery with the given intent and waits until the grid has laid out more than the
	 * new-stamp tile, so stamp tiles exist.
	 */
	private GalleryActivity open(Intent intent) {
		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.gallery_grid_view);
		// Tiles fill in asynchronously, so more than one child means at least one stamp tile is
		// drawn.
		assertTrue(TestSupport.await(() -> grid.getChildCount() > 1));
		return activity;
	}

	/**
	 * Returns the avatar image inside the grid child at that position; position 0 is the new-stamp
	 * tile and position n shows stamp n-1.
	 */
	private static View tile(GalleryActivity activity, int position) {
		GridView grid = activity.findViewById(R.id.gallery_grid_view);
		return grid.getChildAt(position).findViewById(R.id.gallery_item_avatar);
	}

	/** A short tap (lifted at once) or a long press (held past the long-press time). */
	static void press(View view, boolean tap) {
		// Both events use the same down and event time; only the time the looper then advances
		// decides between tap and long press.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		if (tap) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		// 200 ms stays under the platform's default long-press timeout of 500 ms, while 600 ms
		// passes it, so the long-press callback fires only when no UP was sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tap ? 200 : 600));
	}

	@Test
	public void listsStampsAfterNewStampTile() {
		GalleryActivity activity = open(new Intent());
		GridView grid = activity.findViewById(R.id.gallery_grid_view);
		// Eight stamps plus the new-stamp tile.
		assertEquals(9, grid.getAdapter().getCount());
		// The empty-gallery text stays hidden because stamps exist.
		assertEquals(View.GONE, activity.findViewById(R.id.gallery_tv).getVisibility());

		tile(activity, 0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AvatarActivity.class.getName(), next.getComponent().getClassName());
		// The editor is told it was opened from the gallery through the "ROOT" extra.
		assertEquals("GalleryActivity", next.getStringExtra("ROOT"));
	}

	@Test
	public void shortTapSharesToInstalledMessenger() throws Exception {
		// Registers the messenger component named in AppConstant, with a send filter for images,
		// so the gallery finds it installed.
		ComponentName chat = new ComponentName(AppConstant.PACKAGE_LINE, AppConstant.CLASS_ACTION_LINE);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("image/*");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, send);
		GalleryActivity activity = open(new Intent());

		// Tile 1 is the first sample stamp; a short tap shares it straight away.
		press(tile(activity, 1), true);
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppConstant.CLASS_ACTION_LINE, shared.getComponent().getClassName());
		Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a content URI, not a file path, and it points at the first sample's image
		// file.
		assertEquals("content", stream.getScheme());
		assertTrue(stream.getPath().endsWith("sample_avatar_Line_1.png"));
	}

	/** A stamp picker opened meanwhile by another app does not take over the gallery's tiles. */
	@Test
	public void tilesKeepTheirOwnScreen() {
		GalleryActivity activity = open(new Intent());
		// Opens a second gallery-style screen from another entry point while the first is still
		// live.
		SealGalleryActivity picker = Robolectric.buildActivity(SealGalleryActivity.class).setup().get();
		assertTrue(TestSupport.await(() -> ((GridView) picker.findViewById(R.id.gallery_grid_view)).getChildCount() > 1));

		// With no messenger registered, a tap on the first gallery's tile must raise that
		// gallery's own "no app" dialog and leave it open.
		press(tile(activity, 1), true);
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.no_sns_app_title),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	/** A long press previews the stamp with room for its four buttons; Edit opens the editor on it. */
	@Test
	public void longPressPreviewEditsStamp() {
		GalleryActivity activity = open(new Intent());
		// Tile 2 shows the second stamp, so its id is the one the editor should receive.
		int id = new AvatarDB(app).selectAll().get(1).getId();

		press(tile(activity, 2), false);
		AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		// Idling lets the dialog lay out, so the height checks see real sizes.
		shadowOf(Looper.getMainLooper()).idle();
		// Each of the five preview views must have non-zero height: the stamp image and four
		// buttons all fit.
		for (int shown : new int[] {R.id.dialog_avatar, R.id.dialog_delete, R.id.dialog_line, R.id.dialog_share, R.id.dialog_edit}) {
			assertTrue(preview.findViewById(shown).getHeight() > 0);
		}
		preview.findViewById(R.id.dialog_edit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(AvatarActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getIntExtra("avatarId", 0));
		// Edit also stores the chosen stamp id in the application, then finishes the gallery.
		assertEquals(id, gv.getAvatarID());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewDeleteRemovesRowAndFiles() {
		GalleryActivity activity = open(new Intent());
		// Tile 1 shows this first stamp; its file must exist before the delete for the later check
		// to mean anything.
		Avatar first = new AvatarDB(app).selectAll().get(0);
		assertTrue(new File(first.getUri()).exists());

		press(tile(activity, 1), false);
		Dialog preview = ShadowDialog.getLatestDialog();
		preview.findViewById(R.id.dialog_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirmation before the database and files are checked.
		shadowOf(Looper.getMainLooper()).idle();

		// The row, the main image and the full widget image are all removed, and the preview
		// closes.
		assertNull(new AvatarDB(app).select(first.getId()));
		assertFalse(new File(first.getUri()).exists());
		assertFalse(new File(first.getUriWidgetFull()).exists());
		assertFalse(preview.isShowing());
		// Seven stamps left plus the new-stamp tile.
		assertEquals(8, ((GridView) activity.findViewById(R.id.gallery_grid_view)).getAdapter().getCount());
	}

	@Test
	public void tileDeleteIconRemovesStamp() {
		GalleryActivity activity = open(new Intent());
		Avatar first = new AvatarDB(app).selectAll().get(0);

		((View) tile(activity, 1).getParent()).findViewById(R.id.gallery_item_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(new AvatarDB(app).select(first.getId()));
		assertFalse(new File(first.getUri()).exists());
		assertEquals(8, ((GridView) activity.findViewById(R.id.gallery_grid_view)).getAdapter().getCount());
	}

	/** The rate prompt shows from the fourth save on, then counts again from zero; "already read" stops it. */
	@Test
	public void ratePromptAfterFourSaves() {
		// Three saves is still below the threshold, so no dialog is shown.
		AppConstant.COUNT_SAVE_AVATAR = 3;
		open(new Intent());
		assertNull(ShadowDialog.getLatestDialog());

		// At four saves the prompt shows and the counter resets to zero.
		AppConstant.COUNT_SAVE_AVATAR = 4;
		open(new Intent());
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals(0, AppConstant.COUNT_SAVE_AVATAR);
		((CheckBox) rate.findViewById(R.id.dialog_rate_checkbox)).setChecked(true);
		assertTrue(gv.getBoolean("already read"));

		// Clears the last recorded dialog, so the null check below sees only dialogs shown by the
		// third opening.
		ShadowDialog.reset();
		AppConstant.COUNT_SAVE_AVATAR = 4;
		// Four saves again, but "already read" now suppresses the prompt.
		open(new Intent());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void tutorialPagesThroughAndCloses() {
		GalleryActivity activity = open(new Intent());
		// The command bar opens the tutorial dialog.
		activity.findViewById(R.id.linearLayoutComandBar).performClick();
		Dialog tutorial = ShadowDialog.getLatestDialog();
		TextView message = tutorial.findViewById(R.id.tv_tutorial);
		TextView next = tutorial.findViewById(R.id.btn_tutorial_next);

		next.performClick();
		// Each Next press starts a page change that completes after the looper advances.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(activity.getString(R.string.str_message_tutorial_02), message.getText().toString());
		next.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// After two Next presses the button turns into Close; a third press dismisses the dialog
		// and re-enables the command bar.
		assertEquals(activity.getString(R.string.str_btn_close), next.getText().toString());
		next.performClick();
		assertFalse(tutorial.isShowing());
		assertTrue(activity.findViewById(R.id.linearLayoutComandBar).isEnabled());
	}

	@Test
	public void dailyStampsTickerDialogAndMenu() {
		// The ticker and the daily stamps dialog need both this stored flag and the intent extra.
		gv.setBoolean("dairy_stamps_is_available", true);
		GalleryActivity activity = open(new Intent().putExtra("show_dairy_stamps_tutotial", true));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSticker).getVisibility());
		Dialog daily = ShadowDialog.getLatestDialog();
		assertTrue(daily instanceof DairyStampsDialog);
		// Ticking "don't show" and pressing OK stores the opt-out.
		daily.findViewById(R.id.cbDontShowTutorial).performClick();
		daily.findViewById(R.id.btnOk).performClick();
		assertTrue(gv.getBoolean("do_not_show_dairy_stamps_tutotial"));

		// The schedule item is shown while daily stamps are available, and it reopens the same
		// dialog type.
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_schedule).isVisible());
		shadowOf(activity).clickMenuItem(R.id.menu_schedule);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DairyStampsDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// This menu item starts GooglePlusDialogActivity.
		shadowOf(activity).clickMenuItem(R.id.menu_google_plus);
		assertEquals(GooglePlusDialogActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** A stamp whose files are gone: share fails with a message, then a confirmed delete closes the preview. */
	@Test
	public void deleteAfterFailedShareClosesPreview() {
		GalleryActivity activity = open(new Intent());
		// Removing the resized image of the first stamp makes any share of it fail.
		new File(new AvatarDB(app).selectAll().get(0).getUriResize()).delete();
		// Opens the preview for position 1 directly, without a long press.
		activity.loadDialogFullImage(1);
		Dialog preview = ShadowDialog.getLatestDialog();
		preview.findViewById(R.id.dialog_share).performClick();
		// A delete confirmed after the failed share must still dismiss the preview.
		preview.findViewById(R.id.dialog_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(preview.isShowing());
	}

	/** The settings screen's gallery has no "new stamp" tile: its first tile is a stamp. */
	@Test
	public void settingsGalleryStartsWithAStamp() {
		GalleryForSettingActivity settings = Robolectric.buildActivity(GalleryForSettingActivity.class).setup().get();
		// Built with all three flags false, the adapter counts only the eight stamps, with no
		// new-stamp tile.
		GalleryAdapter adapter = new GalleryAdapter(settings, new AvatarDB(app).selectAll(), false, false, false, -1);
		assertEquals(8, adapter.getCount());
		// Position 0 must render as a stamp without throwing.
		adapter.getView(0, null, new GridView(settings));
	}
}
