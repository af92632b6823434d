/*
 * Stand-in for the Fabric SDK start-up. The kits it is given are dropped.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
