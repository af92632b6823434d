/*
 * Stand-in for the Five in-feed ad view. No ad is served here, so it reports that none loaded
 * (ERROR), as on a phone that gets no ad; the dialogs that would host it then leave it out.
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
     * No ad ever loads.
     */
    public FiveAdState getState() {
        return FiveAdState.ERROR;
    }
}
