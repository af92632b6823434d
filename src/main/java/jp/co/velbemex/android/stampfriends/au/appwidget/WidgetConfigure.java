/*
 * Builds the ContactWidget that a contact widget provider needs to draw one instance: nameplate
 * text, size and action types, a tap PendingIntent and an avatar bitmap. getContactWidget reads
 * the widget row from WidgetDB and resolves its contact through ContactUtil. It returns null when
 * the row or the contact is missing, and callers then skip drawing. The action strings declared
 * here are set on the tap intent, and the onReceive methods of WidgetSmall and WidgetMedium match
 * them to open the dialer, mail or SMS screens.
 */
package jp.co.velbemex.android.stampfriends.au.appwidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.database.WidgetDB;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.entities.ContactWidget;
import jp.co.velbemex.android.stampfriends.au.entities.Widget;
import jp.co.velbemex.android.stampfriends.au.util.ContactUtil;

/**
 * Base configuration screen for the contact AppWidgets.
 */
public class WidgetConfigure extends Activity {

    private static final String TAG = "LOG_WIDGETCONFIGURE";
    /**
     * These size codes are compared with the stored widget type to choose WidgetSmall or
     * WidgetMedium as the target of the tap broadcast.
     */
    public static final int WIDGET_SMALL = 0;
    public static final int WIDGET_MEDIUM = 1;
    public static final String WIDGET_TYPE = "WidgetType";
    public static final String WIDGET_ID = "WidgetId";
    public static final String WIDGET_ACTION_CALL = "jp.co.velbemex.android.pocketfriends.appwidget.WIDGET_ACTION_CALL";
    public static final String WIDGET_ACTION_SMS = "jp.co.velbemex.android.pocketfriends.appwidget.WIDGET_ACTION_SMS";
    public static final String WIDGET_ACTION_MAIL = "jp.co.velbemex.android.pocketfriends.appwidget.WIDGET_ACTION_MAIL";
    /**
     * This extra key carries the phone number or email address that onReceive appends to its tel:,
     * mailto: or sms: URI.
     */
    public static final String WIDGET_ACTION_DATA = "WidgetData";
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.i(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns null unless the widget row, its contact and that contact's id all exist. Otherwise
     * every field of the result is filled, and the photo falls back to the widget_noimage
     * drawable.
     */
    public static ContactWidget getContactWidget(int widgetID, WidgetDB mWidgetDB) {

        ContactUtil mContactUtil = new ContactUtil(mWidgetDB.getContext());

        ContactWidget contactWidget = new ContactWidget();
        Widget widget = mWidgetDB.selectWidgetID(widgetID);

        Contact mContact = null;
        if (widget != null) {
            mContact = mContactUtil.getContactWhereID(String.valueOf(widget.getContactID()));
            Log.i(TAG, "mContact:" + mContact);
            if (mContact != null) {
                contactWidget.set_id(widget.getId());
                Log.i(TAG, "Id of widget:" + widget.getId());
                contactWidget.setContactID(widget.getContactID());
                contactWidget.setWidgetID(widget.getWidgetID());
                contactWidget.setTYPE_SIZE(widget.getWidgetType());
                contactWidget.setTYPE_ACTION(widget.getOptionAdded());
                contactWidget.setNamePlate(mContact.getDisplayName());
                Log.i(TAG, "getDisplayName:" + mContact.getDisplayName());


                // For a widget type other than WIDGET_SMALL or WIDGET_MEDIUM no component is set,
                // so the broadcast is addressed by its action alone.
                Intent intentAction = new Intent();
                // Lay ra type cua widget va action
                if (widget.getWidgetType() == WIDGET_SMALL) {
                    intentAction.setClass(mWidgetDB.getContext(), WidgetSmall.class);
                } else if (widget.getWidgetType() == WIDGET_MEDIUM) {
                    intentAction.setClass(mWidgetDB.getContext(), WidgetMedium.class);
                }

                // Option 1 dials and option 2 mails; any other value, 3 included, falls through to
                // SMS. The call and SMS cases both carry the stored phone number.
                if (widget.getOptionAdded() == 1) {
                    intentAction.setAction(WIDGET_ACTION_CALL);
                    intentAction.putExtra(WIDGET_ACTION_DATA, widget.getPhoneNumber());
                } else if (widget.getOptionAdded() == 2) {
                    intentAction.setAction(WIDGET_ACTION_MAIL);
                    intentAction.putExtra(WIDGET_ACTION_DATA, widget.getEmail());
                } else {
                    intentAction.setAction(WIDGET_ACTION_SMS);
                    intentAction.putExtra(WIDGET_ACTION_DATA, widget.getPhoneNumber());
                }

                //Tao Pending Intent se ban va bat chuoi scren khi nguoi dung cham vao widget gia tri cap nhat qua Intent
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mWidgetDB.getContext(), widget.getWidgetID(), intentAction, PendingIntent.FLAG_UPDATE_CURRENT);
                // The widget ID is used as the request code, so each widget gets its own
                // PendingIntent even when two widgets share a class and action.
                // FLAG_UPDATE_CURRENT replaces the extras of an existing one, so a changed number
                // takes effect on the next draw.
                contactWidget.setPendingIntent(pendingIntent);


                if (mContact.getId() != null) {

                    // Image type depends on the nameplate and callout flags
                    String avatarPath = null;
                    // The two flags choose the avatar variant: both set gives 5, nameplate only
                    // gives 4, callout only gives 3. Every other combination, including a flag
                    // value of 2, reaches the last branch and gives 2.
                    if (widget.getIsNameplate() == 1 && widget.getIsCallout() == 1) {
                        avatarPath = mWidgetDB.getWidgetAvatarPath(widget.getId(), 5);
                    } else if (widget.getIsNameplate() == 1 && widget.getIsCallout() == 0) {
                        avatarPath = mWidgetDB.getWidgetAvatarPath(widget.getId(), 4);
                    } else if (widget.getIsNameplate() == 0 && widget.getIsCallout() == 1) {
                        avatarPath = mWidgetDB.getWidgetAvatarPath(widget.getId(), 3);
                    } else {
                        avatarPath = mWidgetDB.getWidgetAvatarPath(widget.getId(), 2);
                    }


                    Bitmap mWidgetPhoto = null;
                    if (avatarPath != null) {
                        try {
                            // decodeFile returns null rather than throwing for an unreadable file;
                            // that case takes the no-image fallback below.
                            mWidgetPhoto = BitmapFactory.decodeFile(avatarPath);
                        } catch (Exception e) {
                            // The bundled drawable is cast to BitmapDrawable so its bitmap can be
                            // taken when decoding throws.
                            Drawable drawImage = mWidgetDB.getContext().getResources().getDrawable(R.drawable.widget_noimage);
                            mWidgetPhoto = ((BitmapDrawable) drawImage).getBitmap();
                        }

                    }
                    // This also covers a path that is not stored, so the no-image picture is used
                    // in that case too.
                    if (mWidgetPhoto == null) {
                        Drawable drawImage = mWidgetDB.getContext().getResources().getDrawable(R.drawable.widget_noimage);
                        mWidgetPhoto = ((BitmapDrawable) drawImage).getBitmap();
                    }

                    contactWidget.setWidgetPhoto(mWidgetPhoto);

                } else {
                    // A contact without an id is treated like a missing contact, and the partly
                    // filled result is discarded.
                    contactWidget = null;
                }
            } else
                contactWidget = null;
        } else
            contactWidget = null;

        return contactWidget;
    }
}
