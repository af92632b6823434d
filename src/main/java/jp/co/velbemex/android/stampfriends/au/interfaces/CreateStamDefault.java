/*
 * Callback contract with one method that receives a Context to act on.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import android.content.Context;

public interface CreateStamDefault {
    void createStam(Context context);
}
