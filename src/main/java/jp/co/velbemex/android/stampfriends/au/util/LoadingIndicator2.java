/*
 * Shows one shared, non-cancellable, indeterminate progress dialog over an activity and hides it
 * again. The static field holds the only dialog that dismiss can close, and show builds the new
 * dialog on the UI thread.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingIndicator2 {
	private static ProgressDialog mProgressDialog;
	
	
	public static void show(final Activity activityContext) {

		// A finishing activity can no longer host a dialog, so nothing is scheduled.
		if (activityContext.isFinishing()) {
			return;
		}
		Runnable r = new Runnable() {
			public void run() {
				try {
					// Closes an earlier dialog that is still showing before the field is
					// overwritten.
					dismiss();
					mProgressDialog = new ProgressDialog(activityContext);
					mProgressDialog.setMessage("モード切替の準備中！ちょっとだけ待ってネ☆");
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				} catch (Exception ex) {
					ex.fillInStackTrace();
				}
			}
		};
		activityContext.runOnUiThread(r);
	
	}

	public static void dismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {				
				mProgressDialog.dismiss();
				mProgressDialog=null;
			} catch (Exception ex) {
				ex.fillInStackTrace();
				mProgressDialog=null;
			}
		}
	}
}
