/*
 * Configuration screen for a WidgetMedium instance. It first marks the result cancelled, then
 * opens GalleryForWidgetActivity with the widget ID and size. Only when that screen returns
 * RESULT_OK does it draw the widget and report RESULT_OK with the same ID. Without extras, or with
 * an invalid ID, it finishes at once. The hooks widgetType and updateAppWidget bind this flow to
 * one widget size.
 */
package jp.co.velbemex.android.stampfriends.au.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jp.co.velbemex.android.stampfriends.au.activity.GalleryForWidgetActivity;

/**
 * The configuration screen for the {@link WidgetMedium} AppWidget.
 */
public class WidgetConfigureMedium extends WidgetConfigure {

    private static final String TAG = "LOG_WIDGETCONFIGUREMEDIUM";
    private static final int RQ_GET_CONTACT = 123;
    /**
     * This field hides the one declared in WidgetConfigure, and the methods here read and write
     * this copy.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.i(TAG, "onCreate");

        // This is set before anything else, so backing out or finishing early reports a cancelled
        // result and the host drops the new widget.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras
                    .getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            Intent galleryIntent = new Intent(this, GalleryForWidgetActivity.class);
            galleryIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            galleryIntent.putExtra(WIDGET_TYPE, widgetType());
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(galleryIntent, RQ_GET_CONTACT);
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode: " + requestCode + " resultCode: " + resultCode);
        // Every path other than RESULT_OK for RQ_GET_CONTACT finishes with the RESULT_CANCELED set
        // in onCreate.
        switch (resultCode) {
            case RESULT_OK:
                Log.i(TAG, "onActivityResult RESULT_OK");
                switch (requestCode) {
                    case RQ_GET_CONTACT:
                        Log.i(TAG, "onActivityResult RQ_GET_CONTACT");
                        Log.i(TAG, "onActivityResult OK" + mAppWidgetId);
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                        // The widget is drawn before setResult, so it already has content by the
                        // time RESULT_OK is reported.
                        updateAppWidget(appWidgetManager);

                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                        setResult(RESULT_OK, resultValue);
                        finish();
                        break;

                    default:
                        finish();
                        break;
                }
                break;

            default:
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The size of widget this screen configures, passed on to the gallery.
     */
    protected int widgetType() {
        return WIDGET_MEDIUM;
    }

    /**
     * Draws the configured widget through its provider.
     */
    protected void updateAppWidget(AppWidgetManager appWidgetManager) {
        WidgetMedium.updateAppWidget(this, appWidgetManager, mAppWidgetId);
    }
}
