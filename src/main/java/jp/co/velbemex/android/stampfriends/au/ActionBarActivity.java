package jp.co.velbemex.android.stampfriends.au;

import android.view.View;
import android.widget.ImageView;

/**
 * Base of the screens with an action bar. The bar is the platform one that the theme gives, and
 * it shows the menus the subclasses inflate in onCreateOptionsMenu.
 */
public abstract class ActionBarActivity extends BaseActivity {

	/**
	 * Clears both the image and the background of an image view, e.g. before it gets a new one.
	 */
	protected void setNullImageView(ImageView imageView) {
		imageView.setImageDrawable(null);
		imageView.setBackgroundDrawable(null);
	}

	/**
	 * Clears the background and the drawing cache of a layout.
	 */
	protected void setNullLayout(View view) {
		view.setBackgroundDrawable(null);
		view.destroyDrawingCache();
	}
}
