/*
 * Declares the custom permission string that this package defines for C2D messaging.
 */
package jp.co.velbemex.android.stampfriends;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="jp.co.velbemex.android.stampfriends.permission.C2D_MESSAGE";
    }
}
