/*
 * Covers the home screen: its point counter and start-up rewards, its buttons, the four-way screen
 * mode switch and the exit dialog. Each test opens Home through home(), which advances the clock
 * so the point animation ends before the counter is read. Click consumes each started intent, so
 * the next click sees only its own. The mode preferences are read directly to check what the
 * switch and the background data setup stored.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.interfaces.AdvDialog;
import jp.co.velbemex.android.stampfriends.au.interfaces.PointInfoDialog;

/** Job 2: the home screen's counters, menu, screen modes and exit, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private Application app;
	/**
	 * The "prefModeScreen" preference file, holding the current mode and the flags for the default
	 * data.
	 */
	private SharedPreferences modes;

	@Before
	public void device() {
		app = TestSupport.device(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		modes = app.getSharedPreferences("prefModeScreen", 0);
	}

	/** Opens Home and lets the point effect play, after which the counter shows the points. */
	private HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Five seconds of looper time let the point effect finish, so the counter shows its final
		// value.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return home;
	}

	private static String points(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.curent_point)).getText().toString();
	}

	private static Intent click(HomeActivity home, int button) {
		home.findViewById(button).performClick();
		// Some buttons start their screen asynchronously, so this waits for the intent and then
		// consumes it.
		assertTrue(TestSupport.await(() -> shadowOf(home).peekNextStartedActivity() != null));
		return shadowOf(home).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void homeShowsPointsAndStarsAndEveryButtonOpensItsScreen() {
		HomeActivity home = home();
		// Waits for the background creation of the default data, which sets this flag when done.
		assertTrue(TestSupport.await(() -> modes.getBoolean("prefIsUpdateDataDefault", false)));
		// A fresh install counts as a new version, which awards 10 points.
		assertEquals("10", points(home));
		// Checks which resource the star image was created from.
		assertEquals(R.drawable.btn_bg_rotery_3,
				shadowOf(((ImageView) home.findViewById(R.id.img_rottery)).getDrawable()).getCreatedFromResId());

		home.findViewById(R.id.layoutCurrentPoint).performClick();
		// Tapping the counter shows the point info dialog rather than starting a screen.
		assertTrue(ShadowDialog.getLatestDialog() instanceof PointInfoDialog);
		Intent share = click(home, R.id.img_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Share wraps a text send in a chooser; the inner intent carries the share_top string.
		assertEquals(home.getString(R.string.share_top),
				share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		Intent adWall = click(home, R.id.imageAdsMatchup);
		assertEquals(Intent.ACTION_VIEW, adWall.getAction());
		assertEquals("https", adWall.getData().getScheme());
		// Each remaining button must start exactly the named screen.
		assertOpens(RotteryActivity.class, click(home, R.id.img_rottery));
		assertOpens(ItemPurchase.class, click(home, R.id.imageItem));
		assertOpens(SettingActivity.class, click(home, R.id.imageSetting));
		Intent gallery = click(home, R.id.imgGalerry);
		assertOpens(GalleryActivity.class, gallery);
		// The gallery is opened with the flag that makes it offer the daily stamps tutorial.
		assertTrue(gallery.getBooleanExtra("show_dairy_stamps_tutotial", false));
		assertOpens(AvatarActivity.class, click(home, R.id.imgAvatar));
	}

	/** Start-up points: +10 for a new version, nothing more that day, +1 on a later day. */
	@Test
	public void startUpPoints() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The second opening is on the same day, so it adds nothing.
		assertEquals("10", points(home()));
		assertEquals("10", points(home()));
		// Moving the stored day of the last start-up award into the past makes the next opening
		// give the daily +1: 10 becomes 11.
		prefs.edit().putString("action_type_2", "2000-01-01").commit();
		assertEquals("11", points(home()));
		// An older stored version makes the next opening count as an update, adding 10: 11 becomes
		// 21.
		prefs.edit().putString("lastest_version", "0.9").commit();
		assertEquals("21", points(home()));
	}

	/**
	 * The switch cycles modes 0-3 with their backgrounds; on an updated install the avatar button
	 * first has the mode's default parts created, then opens the editor.
	 */
	@Test
	public void modeSwitchCreatesTheModesDataBeforeTheEditor() {
		HomeActivity home = home();
		assertTrue(TestSupport.await(() -> modes.getBoolean("prefIsUpdateDataDefault", false)));
		// The default data includes image types 16 through 25.
		for (int id = 16; id <= 25; id++) {
			assertTrue(new ImageTypeDB(app).isExist(id));
		}
		int[] backgrounds = {R.drawable.bg_title_pt1, R.drawable.bg_title_pt2, R.drawable.bg_title_pt3, R.drawable.bg_title};
		// Four presses cycle 1, 2, 3, 0 (mode % 4) and switch the title background to pt1, pt2,
		// pt3 and then the plain one.
		for (int mode = 1; mode <= 4; mode++) {
			home.findViewById(R.id.btnSwitch).performClick();
			assertEquals(mode % 4, modes.getInt("prefModeScreen", -1));
			assertEquals(backgrounds[mode - 1],
					shadowOf(home.findViewById(R.id.imageView8).getBackground()).getCreatedFromResId());
		}
		// A fifth press sets mode 1 again, which is the mode whose parts the editor button must
		// create.
		home.findViewById(R.id.btnSwitch).performClick();
		// Marks the install as updated, so the avatar button first builds the current mode's
		// default parts.
		app.getSharedPreferences("myPrefWeb", 0).edit().putBoolean("preeIsUpdateApp", true).commit();
		// A part from the mode 1 set is absent before the click and present after it.
		assertFalse(new ImagePartDB(app).isExist("item_s_nose_cu_kira_08.png"));
		Intent editor = click(home, R.id.imgAvatar);
		assertOpens(AvatarActivity.class, editor);
		assertTrue(new ImagePartDB(app).isExist("item_s_nose_cu_kira_08.png"));
		// Only mode 1's flag is set; mode 2's parts are not built.
		assertTrue(modes.getBoolean("prefIsUpdateDataDefaultPt1", false));
		assertFalse(modes.getBoolean("prefIsUpdateDataDefaultPt2", false));
	}

	/** Back asks before leaving, with room for both buttons (no ad fills it): No stays, Yes ends the process. */
	@Test
	public void backOpensExitDialogWhoseYesQuits() {
		HomeActivity home = home();
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof AdvDialog);
		// Lets the dialog lay out; a height above zero means both buttons got room.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(exit.findViewById(R.id.btn_confirm_no).getHeight() > 0);
		assertTrue(exit.findViewById(R.id.btn_confirm_yes).getHeight() > 0);
		exit.findViewById(R.id.btn_confirm_no).performClick();
		assertFalse(exit.isShowing());
		// No only dismisses the dialog and leaves the process alive.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_yes).performClick();
		// Yes kills the app's own process, which the Robolectric process shadow records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
