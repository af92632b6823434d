package jp.co.velbemex.android.stampfriends.au;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.util.UnbindUtil;

/**
 * Base of the screens that use support fragments and have an action bar. The bar is the platform
 * one that the theme gives; it shows the menus the subclasses inflate. A screen that asks for the
 * name-plate or balloon button gets both as the bar's custom view.
 */
public abstract class ActionBarFragmentActivity extends FragmentActivity {
	private View mCustomView;

	/**
	 * Unbinds the view with the given id and everything inside it, see UnbindUtil.
	 */
	protected void unbindReferences(Activity activity, int viewID) {
		UnbindUtil.unbindReferences(activity, viewID);
	}

	/** The button that turns the name plate on or off. */
	public View getButtonNamePlate() {
		return getCustomView().findViewById(R.id.action_check_1);
	}

	/** The button that turns the balloon on or off. */
	public View getButtonCallout() {
		return getCustomView().findViewById(R.id.action_check_2);
	}

	/**
	 * Puts the two buttons of custom_actionbar_gallery on the action bar the first time one of
	 * them is asked for, so the other screens keep a plain bar.
	 */
	private View getCustomView() {
		if (mCustomView == null) {
			ActionBar actionBar = getActionBar();
			actionBar.setCustomView(R.layout.custom_actionbar_gallery);
			actionBar.setDisplayShowCustomEnabled(true);
			mCustomView = actionBar.getCustomView();
		}
		return mCustomView;
	}
}
