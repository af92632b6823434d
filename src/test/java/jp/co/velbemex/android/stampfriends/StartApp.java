/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent limited to the app's own
 * package, then builds it with that intent so it starts as it would from the home screen. After
 * the wait, the picture is taken of the latest dialog's window if that dialog still shows,
 * otherwise of the activity's window. The same view tree is then walked for its texts.
 */
package jp.co.velbemex.android.stampfriends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

/**
 * The start: the host's part only. Starts the content server stand-in, launches the manifest's
 * launcher activity through the launcher intent, lets the main looper run, saves a PNG of the
 * screen to target/start.png and prints the texts shown. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		// 100 idles with 50 ms sleeps give background threads about five seconds to post their
		// results back to the main looper.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View screen = dialog != null && dialog.isShowing()
				? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		// A window that was never laid out has width 0, which createBitmap rejects; it is then
		// laid out 480 px wide and up to 800 px high.
		if (screen.getWidth() == 0) {
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
		printTexts(screen);
		// Reached only when nothing above threw.
		ContentServer.stop();
	}

	private static void printTexts(View view) {
		// An invisible or gone view hides its whole subtree, so none of its texts are printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
