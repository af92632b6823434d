package jp.co.velbemex.android.stampfriends.au;

import android.app.Activity;

import jp.co.velbemex.android.stampfriends.au.util.UnbindUtil;

/**
 * Base of the app's screens: it lets a screen free its views and data when it goes away.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Unbinds the view with the given id and everything inside it, see UnbindUtil.
	 */
	protected void unbindReferences(Activity activity, int viewID) {
		UnbindUtil.unbindReferences(activity, viewID);
	}

	/**
	 * Subclasses drop their views and data here; the base holds nothing to free.
	 */
	protected void releaseMemory() {
	}
}
