/*
 * Tests the settings screen by tapping its preference rows through the list view and reading the
 * intents the activity starts from Robolectric's shadow. One test follows the gallery row into
 * GalleryForSettingActivity, checks that it lists every entry of the image folder, and checks that
 * a tapped entry opens in an image viewer. The other test checks the version title, the manual
 * link behind a confirmation dialog, and the store link that adds points. Each test builds its own
 * device through TestSupport.device and grants storage permissions only where files are listed.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

/** Job 11: the settings screen reached from Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** Taps the row of the preference with the given key. */
	private static void click(SettingActivity settings, String key) {
		// The loop takes row i of the root adapter to be getPreference(i), which matches only on a
		// flat screen. A key that matches no row clicks nothing, and a key that appears twice
		// clicks each of its rows.
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (key.equals(screen.getPreference(i).getKey())) {
				settings.getListView().performItemClick(null, i, 0);
			}
		}
	}

	@Test
	public void galleryListsStampFolderAndOpensOne() {
		Application app = TestSupport.device(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Seeding the sample stamps fills the image folder that the gallery lists below.
		GalleryActivityTest.seedSamples(app);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, "setting_gallery");
		Intent open = shadowOf(settings).getNextStartedActivity();
		// The gallery row starts its activity with the extra Gallery set to 1; the default of 0
		// would show that the extra is missing.
		assertEquals(1, open.getIntExtra("Gallery", 0));

		GalleryForSettingActivity gallery = Robolectric.buildActivity(GalleryForSettingActivity.class, open).setup().get();
		GridView grid = gallery.findViewById(R.id.gridview);
		// The wait requires both an adapter and at least one drawn cell, since the grid is filled
		// after setup returns.
		assertTrue(TestSupport.await(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
		File folder = new File(Environment.getExternalStorageDirectory(), AppConstant.FOLDERIMAGE);
		// The count must equal the number of entries in the folder, so any other file placed there
		// is counted as well.
		assertEquals(folder.list().length, grid.getAdapter().getCount());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent view = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		// The adapter's items are file paths, so item 0 gives the file that the viewer intent must
		// open.
		assertEquals(Uri.fromFile(new File((String) grid.getAdapter().getItem(0))), view.getData());
	}

	@Test
	public void manualRateAndVersion() throws Exception {
		Application app = TestSupport.device();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The version row's title must equal the versionName of the installed package, read here
		// through the same PackageManager call.
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				settings.findPreference("setting_version").getTitle());

		// The manual row first shows a confirmation; the link is started only after the positive
		// button is pressed and the main looper is idled.
		click(settings, "setting_manual");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse(app.getString(R.string.setting_manual_url)),
				shadowOf(settings).getNextStartedActivity().getData());

		// The running-task list is set to one task whose top activity belongs to the Play Store
		// package, and the reward below is checked with this list in place.
		ActivityManager.RunningTaskInfo play = new ActivityManager.RunningTaskInfo();
		play.topActivity = new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(play));
		// The points are read before the tap, so the check below is relative to whatever balance
		// the device starts with.
		int points = PointReward.getInstance(app).getCurrentPoint();
		click(settings, "setting_rate");
		assertEquals("https://play.google.com/store/apps/details?id=jp.co.velbemex.android.stampfriends",
				shadowOf(settings).getNextStartedActivity().getDataString());
		// The main looper is advanced by 400 ms of fake time before the balance is read. The tap
		// must add exactly 5 points, so 10 points would become 15.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(points + 5, PointReward.getInstance(app).getCurrentPoint());
	}
}
