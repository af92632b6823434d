/*
 * Stand-in for the Google+ sharing screen that the gallery menu opens: Google+ is a sign-in
 * service that cannot be had here. It only shows google_plus_dialog_activity and closes with
 * Back.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.Activity;
import android.os.Bundle;

import jp.co.velbemex.android.stampfriends.R;

public class GooglePlusDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_plus_dialog_activity);
	}
}
