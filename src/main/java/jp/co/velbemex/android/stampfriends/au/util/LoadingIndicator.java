package jp.co.velbemex.android.stampfriends.au.util;

import android.app.Activity;
import android.app.ProgressDialog;

import jp.co.velbemex.android.stampfriends.R;

/**
 * The app's "loading" dialog: at most one at a time, each show replacing the previous one.
 * LoadingIndicator2 is the same dialog with the mode-switch message, kept apart for the mode
 * switch.
 */
public class LoadingIndicator {
	private static ProgressDialog mProgressDialog;

	/**
	 * May be called from any thread; the dialog is made on the UI thread. Does nothing for a
	 * finishing activity.
	 */
	public static void show(final Activity activityContext) {
		if (activityContext.isFinishing()) {
			return;
		}
		activityContext.runOnUiThread(new Runnable() {
			public void run() {
				try {
					dismiss();
					mProgressDialog = ProgressDialog.show(activityContext, null,
							activityContext.getString(R.string.loading_indicator), true, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Closes the dialog if one is showing; a window already gone with its activity is ignored.
	 */
	public static void dismiss() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		mProgressDialog = null;
	}
}
