package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

/**
 * The lottery screen, where the daily stars are spent on draws.
 */
public class RotteryActivity extends Activity {

	/**
	 * The reward video of the lottery screen; HomeActivity opens the screen only while it is null.
	 */
	public static AdfurikunMovieReward mReward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rottery_activity);
	}

	/**
	 * With isDisable true the lottery dialog stays off, and the one-time flag turns it back on
	 * when HomeActivity or GalleryActivity is next destroyed, so it can show again once stars
	 * have come back. With false the dialog is simply on.
	 */
	public static void disableRottery(Context context, boolean isDisable) {
		StampPreference.getInstance(context).setShowDialog(!isDisable);
		StampPreference.getInstance(context).setShowDialogOnce(isDisable);
	}

	/**
	 * Tells the user that there is no star to draw with yet.
	 */
	public static void showDialogHaveNotStart(Context context) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.dialog_not_start_content)
				.setPositiveButton(R.string.dialog_not_start_ok, null)
				.show();
	}
}
