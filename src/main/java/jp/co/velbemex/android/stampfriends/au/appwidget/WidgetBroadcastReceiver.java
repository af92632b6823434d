/*
 * Logs the action of every broadcast it receives; for ACTION_UPDATE it also reads the "contactid"
 * int extra, which is -1 when absent, and logs that value without using it further.
 */
package jp.co.velbemex.android.stampfriends.au.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WidgetBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_UPDATE = "jp.co.velbemex.android.stampfriends.au.appwidget.ACTION_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Test1", "contact id:  " + intent.getAction().toString());

        if (intent.getAction().equals(ACTION_UPDATE)) {

            int contactId = intent.getIntExtra("contactid", -1);

            Log.d("Test1", "contact id:  " + contactId);
        }

    }
}
