package jp.co.velbemex.android.stampfriends.au.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image and the buttons of the full-size stamp dialog.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
