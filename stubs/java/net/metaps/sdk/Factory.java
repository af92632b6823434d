/*
 * Stand-in for the metaps offer wall SDK. The wall never opens and never reports an offer, so the
 * receiver is never called and no points are paid.
 */
package net.metaps.sdk;

import android.app.Activity;

public class Factory {

    public static void initialize(Activity activity, Receiver receiver, String applicationId, int mode) {
    }

    public static void runInstallReport() {
    }

    public static void launchOfferWall(Activity activity, String endUserId, String scenario) {
    }
}
