package jp.co.velbemex.android.stampfriends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import jp.co.velbemex.android.stampfriends.au.database.DatabaseHelper;
import jp.co.velbemex.android.stampfriends.au.util.BetWeenDayUtil;
import jp.co.velbemex.android.stampfriends.au.util.DialogUtil;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

/**
 * What the tests share: the device state a user's phone has (mounted storage, granted permissions) and
 * a wait that lets the app's background tasks finish while the main looper runs.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * A fresh phone: forgets the static state that keeps the previous test's Application, mounts
	 * external storage and grants the given runtime permissions.
	 */
	public static Application device(String... permissions) {
		ReflectionHelpers.setStaticField(PointReward.class, "instance", null);
		ReflectionHelpers.setStaticField(PointReward.class, "mGlobalVariable", null);
		ReflectionHelpers.setStaticField(StampPreference.class, "mInstance", null);
		ReflectionHelpers.setStaticField(BetWeenDayUtil.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DialogUtil.class, "instance", null);
		// The app's one database connection, opened on the previous test's data folder.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "db", null);
		// FileProvider caches the folders it resolved, and each test has a new storage folder.
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permissions);
		return app;
	}

	/** Runs the main looper until the condition holds (background tasks post back to it), at most 20 s. */
	public static boolean await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}
}
