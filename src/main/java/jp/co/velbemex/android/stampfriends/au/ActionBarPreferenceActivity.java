package jp.co.velbemex.android.stampfriends.au;

import android.preference.PreferenceActivity;

/**
 * Base of the preference screens. The action bar is the platform one that the theme gives.
 */
public abstract class ActionBarPreferenceActivity extends PreferenceActivity {
}
