package jp.co.velbemex.android.stampfriends.au.util;

import android.content.Context;

public class ViewUtil {

	/**
	 * Converts dp to pixels for the screen's density, truncating: 10dp at density 1.5 gives 15px,
	 * 1dp at 2.75 gives 2px, and -1 at 3.0 gives -3.
	 */
	public static int getPxFromDip(Context context, float valueDip) {
		return (int) (valueDip * context.getResources().getDisplayMetrics().density);
	}
}
