/*
 * Drives AvatarActivity the way a user would. open and newStamp start it with the ROOT extra its
 * callers send, and click, tab and tap press views and then advance the main looper's clock so
 * posted work runs. press answers whichever AlertDialog showed last. Results are read from the
 * database after pause or save: under avatar id -1 for the stamp being edited, and under the saved
 * row's id afterwards. The helpers act on the field a, which is the activity opened last. Each
 * test starts from TestSupport.device with both storage permissions granted.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;
import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarEffectDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.interfaces.EmotionDialog;
import jp.co.velbemex.android.stampfriends.au.util.DownloadFileAndUnzipTask;
import jp.co.velbemex.android.stampfriends.au.view.CalloutView;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

/**
 * The avatar editor as Home's avatar button and a gallery stamp's edit button open it: editing,
 * saving, sharing and downloading parts and fonts. Conscrypt is off so that the JDK's TLS reaches
 * the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AvatarActivityTest {

	private Application app;
	/**
	 * Replaced by each open, so pause and resume act on the activity opened last.
	 */
	private ActivityController<AvatarActivity> controller;
	private AvatarActivity a;

	@Before
	public void setUp() {
		app = TestSupport.device(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		AppConstant.MODE_SCREEN = 0;
	}

	/** The editor sets the shared screen mode from its parts; other tests start from mode 0. */
	@After
	public void tearDown() {
		AppConstant.MODE_SCREEN = 0;
	}

	/** Editor: emotion, tabs, picking and unpicking, flip, background colour, slider and photo, kept across pause. */
	@Test
	public void editorBuildsTheStampAndKeepsItAcrossPause() {
		newStamp(R.id.rl_bad_emotion);
		tab(1);
		// Tapping the same item twice picks it and then unpicks it, so the image view's background
		// goes back to null.
		tap(0);
		assertNotNull(a.findViewById(R.id.imgHair).getBackground());
		tap(0);
		assertNull(a.findViewById(R.id.imgHair).getBackground());
		click(R.id.btn_flip);
		click(R.id.btn_mode_background);
		tap(3);
		((SeekBar) a.findViewById(R.id.sb_slider_red)).setProgress(10);
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
		ShadowContentResolver.registerProviderInternal("media", new PhotoProvider(photo.getPath()));
		ShadowContentResolver.registerProviderInternal("empty", new PhotoProvider(null));
		click(R.id.rl_bgrImage);
		// receiveResult needs the intent the activity started, from which it finds the request
		// code to hand to onActivityResult.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://empty/images/1"))); // a picked image the provider no longer finds
		click(R.id.rl_bgrImage);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The database checks below read what the editor has stored by the time it is paused.
		controller.pause();

		List<Integer> kept = parts(-1);
		assertTrue(kept.containsAll(List.of(440, 865, 1229, 1255)));
		assertFalse(kept.contains(544) || kept.contains(615));
		AvatarEffect effect = new AvatarEffectDB(app).selectByAvatarId(-1);
		assertEquals(1, effect.getFlipAvatar());
		assertEquals(153, effect.getBgrColorItemId());
		assertEquals(10, android.graphics.Color.red(effect.getBgrColor()));
		assertEquals(photo.getPath(), effect.getImgBgrPath());

		// Reopening from Home with parts stored under -1 shows no new emotion dialog: the latest
		// dialog is still the first one.
		Dialog emotion = ShadowDialog.getLatestDialog();
		open(new Intent(app, AvatarActivity.class).putExtra("ROOT", "HomeActivity"));
		assertSame(emotion, ShadowDialog.getLatestDialog());
		controller.pause();
		// The count is the same after the second pause, so reopening did not add the stored parts
		// again.
		assertEquals(kept.size(), parts(-1).size());
		assertEquals(1, new AvatarEffectDB(app).selectByAvatarId(-1).getFlipAvatar());

		a.onBackPressed();
		// Negative on the prompt that onBackPressed shows discards the stored parts and then
		// starts Home.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(parts(-1).isEmpty());
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Comic tabs; the balloon takes text, size and colour, is moved, survives a cancelled save and is deleted. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the balloon's touch area comes from its image's opaque pixels
	public void balloonTakesTextSizeAndColourMovesAndIsDeleted() {
		newStamp(R.id.rl_normal_emotion);
		click(R.id.btn_mode);
		// btn_mode switches the menu to the comic tabs, three of them.
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.layoutmenu)).getChildCount());
		tab(2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_text).getVisibility());
		((EditText) a.findViewById(R.id.text)).setText("Hi");
		// Both numbers index the flat list that views() builds from every imgitem view in tree
		// order, not a position within one row.
		tap(3 + 5);
		tap(3 + 10 + 1);
		CalloutView callout = a.findViewById(R.id.callout);
		// Drags the balloon 10 px right and 15 px down, starting at a point its image covers.
		touch(callout, MotionEvent.ACTION_DOWN, 60, 60);
		touch(callout, MotionEvent.ACTION_MOVE, 70, 75);
		touch(callout, MotionEvent.ACTION_UP, 70, 75);

		shadowOf(a).clickMenuItem(R.id.menu_save);
		// Cancel in the save dialog must leave the balloon's outline drawn, which the next assert
		// checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_cancel_a).performClick();
		assertTrue(callout.isDrashBoder() && callout.isDrawBorder());
		controller.pause();
		AvatarEffect effect = new AvatarEffectDB(app).selectByAvatarId(-1);
		assertEquals("Hi", effect.getText());
		assertEquals(145, effect.getTxtColorItemId());
		assertTrue(effect.getCalloutTranslateX() > 0);
		assertTrue(parts(-1).contains(1375));

		controller.resume();
		// A gesture that starts off the balloon does not drag it.
		touch(callout, MotionEvent.ACTION_DOWN, callout.getWidth() - 1, callout.getHeight() - 1);
		touch(callout, MotionEvent.ACTION_MOVE, 60, 75);
		touch(callout, MotionEvent.ACTION_UP, 60, 75);
		AvatarEffect after = new AvatarEffect();
		// Reads the balloon's current offset into a fresh effect; the delta is 0 because the stray
		// drag must not move it at all.
		callout.saveSetting_Callout(after);
		assertEquals(effect.getCalloutTranslateX(), after.getCalloutTranslateX(), 0);
		touch(callout, MotionEvent.ACTION_DOWN, 10, 15);
		touch(callout, MotionEvent.ACTION_UP, 10, 15);
		// This second DOWN is left without an UP while 200 ms of looper time pass, and the prompt
		// it raises is answered Yes.
		touch(callout, MotionEvent.ACTION_DOWN, 10, 15);
		idle(200);
		press(DialogInterface.BUTTON_POSITIVE);
		controller.pause();
		// After the delete none of these three parts remains under -1, including 1375, which was
		// stored before it.
		assertFalse(parts(-1).contains(1344) || parts(-1).contains(1357) || parts(-1).contains(1375));
	}

	/** Accessory slots each keep one part, the emotion button lists the other emotion's parts, locked parts open the shop. */
	@Test
	public void partKeysEmotionsAndLocks() {
		newStamp(R.id.rl_normal_emotion);
		tab(7);
		tap(2);
		tap(8);
		tap(4);
		assertEquals(View.VISIBLE, views(R.id.item_locked).get(1).getVisibility());
		// With a lock shown (checked on the second item_locked view), tapping item 1 opens
		// ItemPurchase for a result instead of picking it, with ACTIVE_ITEM 7, the same number as
		// the tab.
		tap(1);
		Intent shop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ItemPurchase.class.getName(), shop.getComponent().getClassName());
		assertEquals(7, shop.getIntExtra("ACTIVE_ITEM", -1));
		tab(3);
		click(R.id.btn_emotion);
		tap(0);
		controller.pause();
		List<Integer> kept = parts(-1);
		assertTrue(kept.containsAll(List.of(24, 60, 40, 342)));
		assertFalse(kept.contains(30) || kept.contains(290));
	}

	/** Save writes the stamp files (face parts over the face) and rows; the gallery's edit button reopens it and Overwrite updates it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved stamp's pixels are read
	public void saveWritesStampFilesAndRowsAndOverwriteUpdatesThem() {
		newStamp(R.id.rl_good_emotion);
		save(R.id.btn_confirm_yes_a);
		assertEquals(9, new AvatarDB(app).selectAll().size());
		Avatar saved = new AvatarDB(app).select(9);
		// The mouth is drawn over the face: beside it the face's colour, on it another.
		Bitmap stamp = BitmapFactory.decodeFile(saved.getUri());
		assertEquals(0xFFFFD9B3, stamp.getPixel(105, 180));
		assertNotEquals(0xFFFFD9B3, stamp.getPixel(150, 180));
		// Every one of the seven files the save writes for the stamp must exist.
		for (String path : new String[] {saved.getUri(), saved.getUriResize(), saved.getUriWidget(), saved.getUriWidgetNoName(),
				saved.getUriWidgetNoBalloon(), saved.getUriWidgetFull(), saved.getUriLine()}) {
			assertTrue(path, new File(path).isFile());
		}
		// The stamp is saved under VELBEMEX/StampFriends/Stamp on external storage, the same
		// folder the failed-save test blocks.
		assertTrue(saved.getUri().startsWith(Environment.getExternalStorageDirectory() + "/VELBEMEX/StampFriends/Stamp/"));
		assertTrue(parts(9).containsAll(List.of(365, 790, 1154, 615)));
		assertNotNull(new AvatarEffectDB(app).selectByAvatarId(9));
		// The activity started after saving gets save_data true.
		assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("save_data", false));

		((GlobalVariable) app).setAvatarID(9);
		open(new Intent(app, AvatarActivity.class).putExtra("ROOT", "GalleryActivity").putExtra("avatarId", 9));
		tab(1);
		tap(0);
		save(R.id.btn_confirm_ow);
		// Overwrite keeps the row count at 9 and swaps the stored parts.
		assertEquals(9, new AvatarDB(app).selectAll().size());
		assertTrue(parts(9).contains(544));
		assertFalse(parts(9).contains(615));
	}

	/** A save that cannot write its file says so and leaves the balloon outline on. */
	@Test
	public void failedSaveShowsTheErrorAndKeepsTheBalloon() throws Exception {
		File stampFolder = new File(Environment.getExternalStorageDirectory(), "VELBEMEX/StampFriends/Stamp");
		stampFolder.getParentFile().mkdirs();
		// A plain file stands where the Stamp folder should be, so the save can neither create
		// that folder nor write into it.
		assertTrue(stampFolder.createNewFile());
		newStamp(R.id.rl_normal_emotion);
		save(R.id.btn_confirm_yes_a);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_error_savefile), shadowOf(error).getMessage());
		assertTrue(((CalloutView) a.findViewById(R.id.callout)).isDrashBoder());
	}

	/** Share sends the stamp through the FileProvider to the app and counts the reward; a missing app gets the install prompt. */
	@Test
	public void shareSendsTheStampAndPromptsForAMissingApp() throws Exception {
		String line = AppConstant.PACKAGE_LINE;
		PackageInfo info = new PackageInfo();
		info.packageName = line;
		// Installs a package under AppConstant.PACKAGE_LINE whose chat activity accepts image
		// sends, so sharing finds its target.
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName chat = new ComponentName(line, AppConstant.LINE_APP_CHAT_ACTIVITY_CLASS_NAME);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("image/*");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, send);
		newStamp(R.id.rl_normal_emotion);
		// Read after the editor opens, so only the share changes it.
		int points = PointReward.getInstance(app).getCurrentPoint();

		shadowOf(a).clickMenuItem(R.id.menu_action_line);
		idle(400);
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(chat, sent.getComponent());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a content URI of the app's FileProvider, not a file path, so the receiving
		// app can read it.
		assertEquals("jp.co.velbemex.android.stampfriends.provider", stream.getAuthority());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "VELBEMEX/StampFriends/share.png").isFile());
		// One share adds 2 points.
		assertEquals(points + 2, PointReward.getInstance(app).getCurrentPoint());

		shadowOf(a).clickMenuItem(R.id.menu_save);
		// The second target's package is not installed, so Yes on the prompt opens its market
		// details link.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_twitter).performClick();
		idle(400);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.twitter.android&hl=ja", shadowOf(a).getNextStartedActivity().getDataString());
	}

	/** A part set and a font not on the device are downloaded from the content server, unpacked and then show. */
	@Test
	public void missingPartAndFontAreDownloadedThenShown() throws Exception {
		// Set before the editor opens, so the tap below asks to download the part set; tearDown
		// resets it.
		AppConstant.MODE_SCREEN = 1;
		newStamp(R.id.rl_normal_emotion);
		tab(7);
		tap(2);
		download(R.string.til_download_parts);
		// The zip is unpacked under the app's files folder and removed from external storage once
		// unpacked.
		assertTrue(new File(a.getFilesDir(), "item/item_parts/item_parts_pt1/item_accessory_co_kira_01.png").isFile());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "item/item_parts_pt1.zip").exists());
		// The same item now picks the part, filling the first accessory view.
		tap(2);
		assertNotNull(a.findViewById(R.id.imgAccessory_0).getBackground());

		click(R.id.btn_mode);
		tab(2);
		tap(1);
		// Item 1 of tab 2 needs the second download, a font; the next tap picks it.
		download(R.string.til_download_font);
		tap(1);
		controller.pause();
		assertTrue(parts(-1).contains(1358));
	}

	/** Refused storage permission and a lost connection end with the app's messages. */
	@Test
	public void refusedPermissionAndLostConnectionEndWithTheAppsMessage() {
		// Only write access is denied; read access stays granted from setUp.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AppConstant.MODE_SCREEN = 1;
		newStamp(R.id.rl_normal_emotion);
		tab(7);
		tap(2);
		press(DialogInterface.BUTTON_POSITIVE);
		// Yes on the prompt requests the permission with request code 200, and the denial is then
		// fed back directly.
		assertEquals(200, shadowOf(a).getLastRequestedPermission().requestCode);
		a.onRequestPermissionsResult(200, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(app.getString(R.string.request_stogare_permission), ShadowToast.getTextOfLatestToast());

		// With no active network, the task run directly below ends with the lost-connection dialog
		// instead of downloading.
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		new DownloadFileAndUnzipTask(a, new String[] {"http://offline.example/item_parts.zip"},
				new String[] {"/item"}, true).execute();
		// The task finishes in the background, so the looper is run until its dialog shows.
		assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& app.getString(R.string.lost_connection_download_mss).equals(
						shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
	}

	/** Pending parts kept without their effect row, or parts handed over without an effect, open on the default effect. */
	@Test
	public void partsWithoutAnEffectOpenOnTheDefaultEffect() {
		// A pending part with no effect row under -1.
		new AvatarPartDB(app).insert(new AvatarPart(544, -1));
		open(new Intent(app, AvatarActivity.class).putExtra("ROOT", "HomeActivity"));
		controller.pause();
		// The default effect has a white background.
		assertEquals(0xFFFFFFFF, new AvatarEffectDB(app).selectByAvatarId(-1).getBgrColor());
		assertTrue(parts(-1).contains(544));

		new AvatarPartDB(app).delete(-1);
		new AvatarEffectDB(app).delete(-1);
		((GlobalVariable) app).setNewAvatarPart(Map.of(5, ImagePartDB.getInstance(app).select(544)));
		open(new Intent(app, AvatarActivity.class).putExtra("ROOT", "HomeActivity"));
		controller.pause();
		assertEquals(0, new AvatarEffectDB(app).selectByAvatarId(-1).getFlipAvatar());
	}

	private void newStamp(int emotion) {
		open(new Intent(app, AvatarActivity.class).putExtra("ROOT", "HomeActivity"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Opening from Home with nothing pending shows the emotion dialog first.
		assertTrue(dialog instanceof EmotionDialog);
		dialog.findViewById(emotion).performClick();
		dialog.findViewById(R.id.btn_emotion_ok).performClick();
		idle(500);
	}

	/** Starts the editor with the extras its caller sends; the window then gets focus. */
	private void open(Intent intent) {
		// setup runs create, start, post-create, resume and visible; window focus is given
		// separately because setup does not give it.
		controller = Robolectric.buildActivity(AvatarActivity.class, intent).setup();
		controller.windowFocusChanged(true);
		idle(400);
		a = controller.get();
	}

	private void save(int button) {
		shadowOf(a).clickMenuItem(R.id.menu_save);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle(400);
		// The result of await is not checked, so a save that never finishes shows up only in the
		// asserts that follow.
		TestSupport.await(() -> a.isFinishing());
	}

	/** Answers Yes to the download prompt; the content server stand-in is started first. */
	private void download(int title) throws Exception {
		ContentServer.start();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(title), shadowOf(ask).getTitle());
		// Clears old toasts so that a success toast from the first download cannot satisfy the
		// wait for the second.
		ShadowToast.reset();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestSupport.await(() -> app.getString(R.string.success_download_mss).equals(ShadowToast.getTextOfLatestToast())));
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle(100);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle(100);
	}

	/**
	 * Tabs are picked by child position in layoutmenu, so positions follow the menu's current set
	 * of tabs.
	 */
	private void tab(int position) {
		((ViewGroup) a.findViewById(R.id.layoutmenu)).getChildAt(position).performClick();
		idle(100);
	}

	private void tap(int item) {
		views(R.id.imgitem).get(item).performClick();
		idle(100);
	}

	private List<View> views(int id) {
		List<View> found = new ArrayList<>();
		// The search is limited to listItem and goes depth-first in child order, so indices stay
		// stable for one layout.
		collect(a.findViewById(R.id.listItem), id, found);
		return found;
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
		}
	}

	private List<Integer> parts(int avatarId) {
		List<Integer> ids = new ArrayList<>();
		for (AvatarPart part : new AvatarPartDB(app).selectAll(avatarId)) ids.add(part.getPartID());
		return ids;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time equals event time for every action, with no meta state; 50 ms of looper time
		// follow each event.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle(50);
	}

	private static void idle(long ms) {
		// idleFor advances the looper's clock and runs everything due within that time, so delayed
		// posts shorter than ms run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The picker's side: the media provider answers the picked photo's file path. */
	private static class PhotoProvider extends ContentProvider {
		private final String path;

		PhotoProvider(String path) {
			this.path = path;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			// One value per row means the cursor fits only a one-column projection; a null path
			// gives no rows, as for a vanished image.
			if (path != null) cursor.addRow(new Object[] {path});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] args) { return 0; }
	}
}
