/*
 * Walks the view tree under one id depth-first, stripping each view's listeners and its images or
 * web content, and empties each group only after all of its children are handled. Listener resets
 * and child removal each sit in their own try, while any other failure ends the walk silently in
 * unbindReferences.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * Drops the listeners, images and children of a screen's views so that they can be collected
 * once the screen is gone; the base activities and ContactFagment hand their work to it.
 */
public class UnbindUtil {

	/**
	 * Returns nothing and throws nothing; an id not found in the activity skips straight to the
	 * collection request.
	 */
	public static void unbindReferences(Activity activity, int viewID) {
		try {
			View someView = activity.findViewById(viewID);
			if (someView != null) {
				unbindViewReferences(someView);
				if (someView instanceof ViewGroup) {
					unbindViewGroupReferences((ViewGroup) someView);
				}
			}
			System.gc();
		} catch (Throwable e) {

		}
	}

	private static void unbindViewGroupReferences(ViewGroup viewGroup) {
		int nrOfChildren = viewGroup.getChildCount();
		for (int i = 0; i < nrOfChildren; i++) {
			View view = viewGroup.getChildAt(i);
			unbindViewReferences(view);
			if (view instanceof ViewGroup)
				unbindViewGroupReferences((ViewGroup) view);
		}
		// Runs after the loop: removing the children first would leave getChildCount at 0 and the
		// children unvisited.
		try {
			viewGroup.removeAllViews();
		} catch (Throwable mayHappen) {

		}
	}

	private static void unbindViewReferences(View view) {
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {

		}

		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable mayHappen) {

		}
		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable mayHappen) {

		}
		try {
			view.setOnKeyListener(null);
		} catch (Throwable mayHappen) {

		}
		try {
			view.setOnLongClickListener(null);
		} catch (Throwable mayHappen) {

		}
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {

		}
		if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			if (iv != null) {
				iv.setImageBitmap(null);
				iv.setImageDrawable(null);
			}
		}

		if (view instanceof WebView) {
			WebView webView = (WebView) view;
			// A destroyed WebView must not be used again, so this suits only views that are being
			// thrown away.
			webView.destroy();
		}
	}
}
