/*
 * AppWidgetProvider for the small contact widget, following the same flow as WidgetMedium but
 * drawing the widget_small layout. updateAppWidget builds its content from the ContactWidget
 * returned by getContactWidget, which carries a tap PendingIntent aimed back at this class.
 * onReceive turns that broadcast into a dial, mail or SMS screen. WidgetDB is held in a static
 * field, created lazily and shared by onDeleted and updateAppWidget.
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
public class WidgetSmall extends AppWidgetProvider {
    /**
     * This is created from whichever Context reaches it first and is reused by later calls.
     */
    private static WidgetDB mWidgetDB;
    private static final String TAG = "LOG_WIDGETSMALL";

    public static final String TAG_ACTION_GO = "jp.co.velbemex.android.pocketfriends.appwidget.WidgetSmall.ACTION_GO";
    public static SharedPreferences prefs;

    /**
     * Every instance found through getAppWidgetIds is redrawn, ignoring the appWidgetIds argument.
     * This happens only when PermissionUtil.requestSelfPermissionWithSdk returns false for
     * READ_CONTACTS.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        if (!PermissionUtil.requestSelfPermissionWithSdk(context, Manifest.permission.READ_CONTACTS)) {
            Log.d(TAG, "onUpdate");

            ComponentName thisWidget = new ComponentName(context, WidgetSmall.class);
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
            // Removing an instance deletes its WidgetDB row, and the result is only logged.
            boolean isDeleted = mWidgetDB.delete(appWidgetId);
            Log.d(TAG, "onDeleted ['" + appWidgetId + "']: " + isDeleted);
        }
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * This method is static so it can be called without a provider instance. A null ContactWidget
     * means the row, contact or contact id is missing, and then no update is sent.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        Log.d(TAG, "updateAppWidget appWidgetId=" + appWidgetId);
        if (mWidgetDB == null)
            mWidgetDB = new WidgetDB(context);

        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

        ContactWidget contactWidget = WidgetConfigureSmall.getContactWidget(appWidgetId, mWidgetDB);

        // Read again only for the widget's own nameplate flag, which is checked together with
        // WidgetDB.isNameplate.
        Widget widget = mWidgetDB.selectWidgetID(appWidgetId);

        if (contactWidget != null) {

            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_small);

            // The tap broadcast is attached to the avatar image.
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
            try {
                // Types 1, 2 and 3 map to the phone, mail and SMS icons; any other type leaves the
                // layout's background.
                if (contactWidget.getTYPE_ACTION() == 1) {
                    views.setInt(R.id.img_button, "setBackgroundResource", R.drawable.icon_phone);
                } else if (contactWidget.getTYPE_ACTION() == 2) {
                    views.setInt(R.id.img_button, "setBackgroundResource", R.drawable.icon_mail);
                } else if (contactWidget.getTYPE_ACTION() == 3) {
                    views.setInt(R.id.img_button, "setBackgroundResource", R.drawable.icon_sms);
                }


                // Instruct the widget manager to update the widget
                if (views != null) {
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            } catch (NullPointerException e) {
                Log.d(TAG, "do nothing");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent mIntent) {
        Log.d(TAG, "onReceive: " + mIntent.getAction());
        Intent callIntent = null;
        try {
            Bundle data = mIntent.getExtras();
            if (mIntent.getAction().equals(WidgetConfigure.WIDGET_ACTION_CALL)) {
                // The dialer is only prefilled with the number. NEW_TASK is needed when starting
                // an activity from a receiver.
                callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + data.getString(WidgetConfigure.WIDGET_ACTION_DATA)));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(callIntent, context.getString(R.string.dialog_sendmail_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                Log.d(TAG, "onReceive Data: " + data.getString(WidgetConfigure.WIDGET_ACTION_DATA));
            } else if (mIntent.getAction().equals(WidgetConfigure.WIDGET_ACTION_MAIL)) {
                // Uri.fromParts encodes the address. If the chooser fails to start, a toast is
                // shown instead of an exception escaping.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", data.getString(WidgetConfigure.WIDGET_ACTION_DATA), null));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.dialog_sendmail_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception ex) {
                    Toast.makeText(context, context.getResources().getString(R.string.dialog_error_email), Toast.LENGTH_SHORT).show();
                }
                Log.d(TAG, "onReceive Data: " + data.getString(WidgetConfigure.WIDGET_ACTION_DATA));
            } else if (mIntent.getAction().equals(WidgetConfigure.WIDGET_ACTION_SMS)) {
                Log.d(TAG, "onReceive Data: " + data.getString(WidgetConfigure.WIDGET_ACTION_DATA));
                // The sms: URI is opened directly, without a chooser.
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
