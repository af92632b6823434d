/*
 * AppWidgetProvider for the medium contact widget; it draws each instance from its WidgetDB row
 * and turns taps into dial, mail or SMS screens. updateAppWidget takes a ContactWidget from the
 * static WidgetConfigure.getContactWidget, whose tap PendingIntent broadcasts back to this class.
 * onReceive matches that action and starts an activity using the number or address in the extra.
 * WidgetDB sits in a static field that onDeleted or updateAppWidget creates on first use.
 */
package jp.co.velbemex.android.stampfriends.au.appwidget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.database.WidgetDB;
import jp.co.velbemex.android.stampfriends.au.entities.ContactWidget;
import jp.co.velbemex.android.stampfriends.au.entities.Widget;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetMedium extends AppWidgetProvider {
    private static WidgetDB mWidgetDB;

    private static final String TAG = "LOG_WIDGETMEDIUM";
    public static final String TAG_ACTION_GO = "jp.co.velbemex.android.pocketfriends.appwidget.WidgetMedium.ACTION_GO";
    public static SharedPreferences prefs;
    /**
     * Redraws every instance that getAppWidgetIds finds for this provider, not only the IDs passed
     * in. It does so only when PermissionUtil.requestSelfPermissionWithSdk returns false for
     * READ_CONTACTS.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate");

        if(!PermissionUtil.requestSelfPermissionWithSdk(context, Manifest.permission.READ_CONTACTS)) {

            ComponentName thisWidget = new ComponentName(context, WidgetMedium.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            // Lay mang cac id cuar cac widgets
            for (int widgetId : allWidgetIds) {
                // Cap nhat tung widgets theo widgetId
                updateAppWidget(context, appWidgetManager, widgetId);
            }
        } else {
            return;
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (mWidgetDB == null)
            mWidgetDB = new WidgetDB(context);

        for (int appWidgetId : appWidgetIds) {
            // The row for each removed ID is deleted, and the boolean result is only logged.
            boolean isDeleted = mWidgetDB.delete(appWidgetId);
            Log.d(TAG, "onDeleted ['" + appWidgetId + "']: " + isDeleted);
        }

        super.onDeleted(context, appWidgetIds);
    }

    /**
     * This method is static so that WidgetConfigureMedium can draw a newly configured instance.
     * When getContactWidget returns null, no update is sent and the widget keeps its previous
     * content.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        Log.d(TAG, "updateAppWidget appWidgetId=" + appWidgetId);

        if (mWidgetDB == null)
            mWidgetDB = new WidgetDB(context);

        if (prefs==null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

        ContactWidget contactWidget = WidgetConfigureMedium.getContactWidget(appWidgetId, mWidgetDB);

        // The row is read again here only for its nameplate flag.
        Widget widget = mWidgetDB.selectWidgetID(appWidgetId);

        // Construct the RemoteViews object
        if (contactWidget != null) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_medium);

            views.setOnClickPendingIntent(R.id.img_avatar, contactWidget.getPendingIntent());

            //Set widget image
            views.setBitmap(R.id.img_avatar, "setImageBitmap", contactWidget.getWidgetPhoto());

            // Name Plate
            if (mWidgetDB.isNameplate(contactWidget.getContactID()) && widget.getIsNameplate() == 1) {
                views.setTextViewText(R.id.txt_nameplate, contactWidget.getNamePlate());
            } else {
                views.setTextViewText(R.id.txt_nameplate, "");
            }

            // Option Add
            if (contactWidget.getTYPE_ACTION() == 1) {
                views.setInt(R.id.img_button, "setBackgroundResource", R.drawable.icon_phone);
            } else if (contactWidget.getTYPE_ACTION() == 2) {
                views.setInt(R.id.img_button, "setBackgroundResource", R.drawable.icon_mail);
            } else if (contactWidget.getTYPE_ACTION() == 3) {
                views.setInt(R.id.img_button, "setBackgroundResource", R.drawable.icon_sms);
            }


            // Instruct the widget manager to update the widget
            if (views != null) {
                try {
                    appWidgetManager.updateAppWidget(appWidgetId, views);

                } catch (NullPointerException e) {
                    Log.d(TAG, "do nothing");
                }

            }
        }
    }

    @Override
    public void onReceive(Context context, Intent mIntent) {
        Log.d(TAG, "onReceive: " + mIntent.getAction());
        Intent callIntent = null;
        try
        {
            // A null action or a null extras bundle throws a NullPointerException that is caught
            // below, so nothing is started.
            Bundle data = mIntent.getExtras();
            if (mIntent.getAction().equals(WidgetConfigure.WIDGET_ACTION_CALL)) {
                // ACTION_DIAL only fills in the dialer and places no call. NEW_TASK is needed
                // because the activity is started from a receiver context.
                callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + data.getString(WidgetConfigure.WIDGET_ACTION_DATA)));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(callIntent, context.getString(R.string.dialog_sendmail_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                Log.d(TAG, "onReceive Data: " + data.getString(WidgetConfigure.WIDGET_ACTION_DATA));
            }  else if (mIntent.getAction().equals(WidgetConfigure.WIDGET_ACTION_MAIL)) {
                // Uri.fromParts encodes the address as the scheme-specific part. If the chooser
                // fails to start, a toast is shown instead.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", data.getString(WidgetConfigure.WIDGET_ACTION_DATA), null));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.dialog_sendmail_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    Log.d(TAG, "Send Email ....");
                } catch (Exception ex) {
                    Toast.makeText(context, context.getResources().getString(R.string.dialog_error_email), Toast.LENGTH_SHORT).show();
                }
                Log.d(TAG, "onReceive Data: " + data.getString(WidgetConfigure.WIDGET_ACTION_DATA));
            }
            else if (mIntent.getAction().equals(WidgetConfigure.WIDGET_ACTION_SMS)) {
                Log.d(TAG, "onReceive Data: " + data.getString(WidgetConfigure.WIDGET_ACTION_DATA));
                // SMS opens the sms: URI directly, without a chooser.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:" + data.getString(WidgetConfigure.WIDGET_ACTION_DATA)));
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sendIntent);
            }
        } catch (NullPointerException e) {

        }
        super.onReceive(context, mIntent);
    }

}
