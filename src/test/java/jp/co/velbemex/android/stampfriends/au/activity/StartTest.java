/*
 * Runs the start screen ContractActivtiy through its welcome dialog along four paths: the full
 * first start, an offline start, and the dialog's edit and post buttons. A ContentServer, started
 * once for the class, runs while the screen makes its check, and the result of that check lands in
 * the preference dairy_stamps_is_available. Paths that store stamps stop at a storage permission
 * request. grant answers that request with the expected code, and the tests then poll for the
 * eight samples seeded in the background and for the next started activity.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;
import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.interfaces.WelcomeDialog;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;

/** Job 1: the first start through the welcome dialog, a later start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		// The server starts once, before any start screen in the class is built.
		ContentServer.start();
	}

	/** The welcome dialog the start screen shows once its check is done. */
	private static WelcomeDialog welcome() {
		// The dialog appears only after the check finishes, so the test polls instead of reading
		// it straight after setup.
		assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof WelcomeDialog));
		return (WelcomeDialog) ShadowDialog.getLatestDialog();
	}

	private static void grant(ContractActivtiy activity, int requestCode) {
		// The last permission request must carry the expected code: 101 after the tutorial, 103
		// from the post button.
		assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Intents started so far are cleared, so the next started activity read afterwards is one
		// that follows the grant.
		shadowOf(activity).clearNextStartedActivities();
		// The permission is granted in the shadow application as well as reported in the result
		// array, so a later permission check also passes.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
	}

	@Test
	public void firstStartShowsLicenceAndTutorialThenSeedsSamplesAndOpensHome() {
		Application app = TestSupport.device();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		ContractActivtiy start = Robolectric.buildActivity(ContractActivtiy.class).setup().get();
		WelcomeDialog dialog = welcome();
		// The check has already run when the dialog shows, and with the content server up the flag
		// is true.
		assertTrue(prefs.getBoolean("dairy_stamps_is_available", false));

		dialog.findViewById(R.id.txtViewLicense).performClick();
		AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
		// The licence dialog's view is a WebView, and it must load a bundled asset whose name
		// starts with LICENSE__.
		assertTrue(shadowOf((WebView) shadowOf(licence).getView()).getLastLoadedUrl().startsWith("file:///android_asset/LICENSE__"));
		licence.dismiss();

		// Four taps on OK walk through the tutorial, after which the screen requests storage with
		// code 101.
		for (int page = 0; page < 4; page++) {
			dialog.findViewById(R.id.btnOk).performClick();
		}
		grant(start, 101);
		assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// use_app is true after the first start, and the second start below finishes at once and
		// opens Home.
		assertTrue(prefs.getBoolean("use_app", false));
		AvatarDB avatars = new AvatarDB(app);
		// The samples are seeded in the background, so the count is polled until all eight rows
		// exist.
		assertTrue(TestSupport.await(() -> avatars.selectAll().size() == 8));
		for (Avatar avatar : avatars.selectAll()) {
			// Each sample needs all seven of its image files on disk and at least one part row.
			for (String path : new String[]{avatar.getUri(), avatar.getUriResize(), avatar.getUriWidget(),
					avatar.getUriWidgetNoName(), avatar.getUriWidgetNoBalloon(), avatar.getUriWidgetFull(), avatar.getUriLine()}) {
				assertTrue(path, new File(path).isFile());
			}
			assertFalse(new AvatarPartDB(app).selectAll(avatar.getId()).isEmpty());
		}
		// A one-element array lets the callback lambda set a flag that the test can poll.
		boolean[] again = {false};
		// Running the seeding task a second time must leave the count at eight, so seeding adds
		// nothing when the samples already exist.
		new SampleAvatarsAsyncTask(app, context -> again[0] = true).execute();
		assertTrue(TestSupport.await(() -> again[0]));
		assertEquals(8, avatars.selectAll().size());

		ContractActivtiy second = Robolectric.buildActivity(ContractActivtiy.class).setup().get();
		assertTrue(second.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	/** The check fails quietly offline: the flag stays false, the welcome dialog still opens. */
	@Test
	public void failedCheckStillOpensTheApp() {
		Application app = TestSupport.device();
		// Setting the active network to null takes the device offline before the start screen is
		// built.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(ContractActivtiy.class).setup();
		welcome();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// contains shows that the flag was written, not merely read at its default.
		assertTrue(prefs.contains("dairy_stamps_is_available"));
		assertFalse(prefs.getBoolean("dairy_stamps_is_available", true));
	}

	/** "Edit" opens the avatar editor and leaves the start screen. */
	@Test
	public void tutorialEditOpensTheEditor() {
		Application app = TestSupport.device();
		ContractActivtiy start = Robolectric.buildActivity(ContractActivtiy.class).setup().get();
		WelcomeDialog dialog = welcome();
		dialog.findViewById(R.id.lnl_btn_edit).performClick();
		Intent edit = shadowOf(start).getNextStartedActivity();
		assertEquals(AvatarActivity.class.getName(), edit.getComponent().getClassName());
		// The ROOT extra holds the start screen's class name exactly as it is spelled.
		assertEquals("ContractActivtiy", edit.getStringExtra("ROOT"));
		assertFalse(dialog.isShowing());
		assertTrue(start.isFinishing());
		// use_app is set even though the user left the tutorial through the edit button.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("use_app", false));
	}

	/** "Post" asks for storage, seeds the samples and opens the gallery with its tutorial. */
	@Test
	public void tutorialPostSeedsSamplesAndOpensTheGallery() {
		Application app = TestSupport.device();
		ContractActivtiy start = Robolectric.buildActivity(ContractActivtiy.class).setup().get();
		welcome().findViewById(R.id.lnl_btn_post).performClick();
		grant(start, 103);
		// The gallery is started only after seeding finishes in the background, so the test waits
		// for any started intent.
		assertTrue(TestSupport.await(() -> shadowOf(start).peekNextStartedActivity() != null));
		Intent post = shadowOf(start).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), post.getComponent().getClassName());
		assertTrue(post.getBooleanExtra("dialog_from_tutorial", false));
		// By the time the gallery starts, all eight samples are already stored.
		assertEquals(8, new AvatarDB(app).selectAll().size());
		assertTrue(start.isFinishing());
	}
}
