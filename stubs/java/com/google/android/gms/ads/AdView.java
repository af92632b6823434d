/*
 * Stand-in for the AdMob banner view (Google Mobile Ads SDK). It stays empty: no ad is requested
 * or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner placed in layouts; loading, pausing, resuming and destroying do nothing.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
