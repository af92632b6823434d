/*
 * Stand-in for the Five in-feed ad view. It is an empty view that reports itself loaded, so the
 * dialogs that host it add it and open as they would with an ad; it shows nothing.
 */
package com.five_corp.ad;

import android.content.Context;
import android.view.View;

public class FiveAdInFeed extends View {

    public FiveAdInFeed(Context context, String slotId) {
        super(context);
    }

    public void loadAd() {
    }

    /**
     * The empty ad is ready at once.
     */
    public FiveAdState getState() {
        return FiveAdState.LOADED;
    }
}
