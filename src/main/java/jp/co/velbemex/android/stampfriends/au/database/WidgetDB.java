/*
 * Maps Widget objects to TB_WIDGET rows through DatabaseHelper, opening and closing the helper
 * around each statement. On construction it checks for the AVATAR_ID column and, when that is
 * missing, adds it and copies each widget's avatar id from ContactDB. The three row readers share
 * one eleven-column projection in a fixed order, so each cursor index always means the same field.
 * Rows are keyed two ways: update and updateAvatarId match the row id W_ID, while selectWidgetID
 * and delete match WIDGET_ID. getWidgetAvatarPath joins to TB_AVATAR to pick one of six image
 * paths, and isNameplate asks whether a contact's avatar uses a part of item type 7.
 */
package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.au.entities.AvatarContact;
import jp.co.velbemex.android.stampfriends.au.entities.Widget;

/**
 * This class is used to insert/update/delete/select data from Widget table
 * 
 */
public class WidgetDB {
	/**
	 * Java names and column names differ for two of these: CALLOUT names IS_BALLOON and NAME_PLATE
	 * names IS_NAMEPLATE, so SQL written by hand must use the column strings.
	 */
	protected static final String AVATAR_ID = "AVATAR_ID";
	protected static final String TB_WIDGET = "TB_WIDGET";
	protected static final String W_ID = "W_ID";
	protected static final String WIDGET_ID = "WIDGET_ID";
	protected static final String WIDGET_TYPE = "WIDGET_TYPE";
	protected static final String CONTACT_ID = "CONTACT_ID";
	
	protected static final String PHONE_NUMBER = "PHONE_NUMBER";
	protected static final String EMAIL = "EMAIL";
	protected static final String OPTION_ADDED = "OPTION_ADDED";
	protected static final String IS_ADDED = "IS_ADDED";
	protected static final String CALLOUT = "IS_BALLOON";
	protected static final String NAME_PLATE ="IS_NAMEPLATE";

    DatabaseHelper helper;
    /**
     * Kept so that updateCurrentData and isNameplate can create a ContactDB.
     */
    private Context mContext;

    public WidgetDB(Context context) {
        helper = new DatabaseHelper(context);
        mContext = context;
        // The order matters: the column must exist before updateCurrentData, because selectAll
        // reads AVATAR_ID and updateAvatarId writes it. A failed check also returns false, so the
        // ALTER is attempted then as well.
        if (!existsColumn(AVATAR_ID)) {
            Log.d("DATABASE", "This version need update datbase");
            Log.d("DATABASE", "Starting add new AVATA_ID column to table TB_WIDGET");
            addNewColunm();
            Log.d("DATABASE", "---------------Add new column done--------------");
            Log.d("DATABASE", "Starting coppy data from table TB_CONTACT to table TB_WIDGET");
            updateCurrentData();
            Log.d("DATABASE", "---------------Coppy data done--------------");
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * add column AVATAR_ID to table TB_WIDGET
     */
    public void addNewColunm() {
        // SQLite gives existing rows NULL in a column added without a default, so they hold no
        // avatar id until updateCurrentData fills them.
        helper.open();
        String sql = "ALTER TABLE " + TB_WIDGET + " " + " ADD COLUMN " + AVATAR_ID + " INTEGER;";
        helper.execSQL(sql);
        helper.close();
    }

    /**
     * Update value for AVATAR_ID column in TB_WIDGET
     */
    public void updateCurrentData() {
        // Each widget's contact is looked up one by one, and each update opens and closes the
        // helper again.
        ContactDB dbContact = new ContactDB(mContext);
        List<Widget> listWidget = selectAll();
        for (Widget widget : listWidget) {
            AvatarContact avatarContact = dbContact.select(widget.getContactID());
            // A widget whose contact has no record keeps no avatar id.
            if (avatarContact != null) {
                // getId is the W_ID row id, which is the key updateAvatarId matches on.
                updateAvatarId(widget.getId(), avatarContact.getAvatarID());
            }
        }
    }

    /**
     * This method is used to insert a widget into DB.
     * 
     * @param w - Widget object
     * @return id - The inserted row identifier or -1 if any error occurs.
     */
    public int insert(Widget w) {
        // W_ID is not supplied, so the database assigns it.
        helper.open();

        ContentValues cv = new ContentValues();
        cv.put(WIDGET_ID, w.getWidgetID());
        cv.put(WIDGET_TYPE, w.getWidgetType());
        cv.put(CONTACT_ID, w.getContactID());
        cv.put(PHONE_NUMBER, w.getPhoneNumber());
        cv.put(EMAIL, w.getEmail());
        cv.put(OPTION_ADDED, w.getOptionAdded());
        cv.put(IS_ADDED, w.getIsAdded());
        cv.put(NAME_PLATE, w.getIsNameplate());
        cv.put(CALLOUT, w.getIsCallout());
        cv.put(AVATAR_ID, w.getAvatarId());
        int rs = helper.insert(TB_WIDGET, cv);

        helper.close();

        return rs;
    }

    /**
     * This method is used to get a widget from DB by its widget ID.
     * 
     * @param widgetID - Widget id
     * @return widget - Widget object which is found out. Or null if it is not
     *         found.
     */
    public Widget selectWidgetID(int widgetID) {
        // Only the first row with this WIDGET_ID is returned, and the id is concatenated as a
        // numeric literal.
        helper.open();
        Widget result = null;
        Cursor cursor = helper.query(TB_WIDGET, new String[] { W_ID, WIDGET_ID,
                WIDGET_TYPE, CONTACT_ID, PHONE_NUMBER, EMAIL, OPTION_ADDED,
                IS_ADDED, NAME_PLATE, CALLOUT, AVATAR_ID }, WIDGET_ID + " = " + widgetID, null,
                null, null, null, null);

        // Indices 0 to 10 follow the projection order above.
        if (cursor.moveToNext()) {
            result = new Widget();
            result.setId(cursor.getInt(0));
            result.setWidgetID(cursor.getInt(1));
            result.setWidgetType(cursor.getInt(2));
            result.setContactID(cursor.getInt(3));
            result.setPhoneNumber(cursor.getString(4));
            result.setEmail(cursor.getString(5));
            result.setOptionAdded(cursor.getInt(6));

            result.setIsAdded(cursor.getInt(7));

            result.setIsNameplate(cursor.getInt(8));
            result.setIsCallout(cursor.getInt(9));
            result.setAvatarId(cursor.getInt(10));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        helper.close();

        return result;
    }

    /**
     * Looks up a widget by CONTACT_ID; if several widgets share a contact, only the first row is
     * returned, and with no ORDER BY which row comes first is not fixed.
     */
    public Widget select(int contactID) {
        helper.open();
        Widget result = null;
        Cursor cursor = helper.query(TB_WIDGET, new String[] { W_ID, WIDGET_ID,
                WIDGET_TYPE, CONTACT_ID, PHONE_NUMBER, EMAIL, OPTION_ADDED,
                IS_ADDED, NAME_PLATE, CALLOUT, AVATAR_ID }, CONTACT_ID + " = " + contactID,
                null, null, null, null, null);

        if (cursor.moveToNext()) {
            result = new Widget();
            result.setId(cursor.getInt(0));
            result.setWidgetID(cursor.getInt(1));
            result.setWidgetType(cursor.getInt(2));
            result.setContactID(cursor.getInt(3));
            result.setPhoneNumber(cursor.getString(4));
            result.setEmail(cursor.getString(5));
            result.setOptionAdded(cursor.getInt(6));

            result.setIsAdded(cursor.getInt(7));

            result.setIsNameplate(cursor.getInt(8));
            result.setIsCallout(cursor.getInt(9));
            result.setAvatarId(cursor.getInt(10));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        helper.close();

        return result;
    }

    /**
     * Rewrites all ten other columns of the row whose W_ID equals w.getId(), so any field left
     * unset on the Widget overwrites the stored value.
     */
    public boolean update(Widget w) {
        helper.open();

        ContentValues cv = new ContentValues();
        cv.put(WIDGET_ID, w.getWidgetID());
        cv.put(WIDGET_TYPE, w.getWidgetType());
        cv.put(CONTACT_ID, w.getContactID());
        cv.put(PHONE_NUMBER, w.getPhoneNumber());
        cv.put(EMAIL, w.getEmail());
        cv.put(OPTION_ADDED, w.getOptionAdded());
        cv.put(IS_ADDED, w.getIsAdded());
        cv.put(NAME_PLATE, w.getIsNameplate());
        cv.put(CALLOUT, w.getIsCallout());
        cv.put(AVATAR_ID, w.getAvatarId());
        boolean rs = helper.update(TB_WIDGET, cv, "" + W_ID + "=?",
                new String[] { String.valueOf(w.getId()) });

        helper.close();

        return rs;
    }

    /**
     * Changes only AVATAR_ID, matching the row id W_ID rather than WIDGET_ID.
     */
    public boolean updateAvatarId(int id, int avatarId) {
        helper.open();

        ContentValues cv = new ContentValues();
        cv.put(AVATAR_ID, avatarId);
        boolean rs = helper.update(TB_WIDGET, cv, "" + W_ID + "=?", new String[] { String
                .valueOf(id) });

        helper.close();

        return rs;
    }

    /**
     * Matches WIDGET_ID, not the W_ID row id that update uses, and removes every row with that
     * widget id.
     */
    public boolean delete(int widgetID) {
        helper.open();
        boolean rs = helper.delete(TB_WIDGET, WIDGET_ID + "=?", new String[] { String
                .valueOf(widgetID) }, false);
        helper.close();
        return rs;
    }

    /**
     * Returns every row in no set order, or an empty list for an empty table.
     */
    public List<Widget> selectAll() {
        helper.open();
        List<Widget> list = new ArrayList<Widget>();
        Cursor cursor = helper.query(TB_WIDGET, new String[] { W_ID, WIDGET_ID,
                WIDGET_TYPE, CONTACT_ID, PHONE_NUMBER, EMAIL, OPTION_ADDED,
                IS_ADDED, NAME_PLATE, CALLOUT, AVATAR_ID }, null, null, null, null, null,
                null);

        while (cursor.moveToNext()) {
            Widget w = new Widget();
            w.setId(cursor.getInt(0));
            w.setWidgetID(cursor.getInt(1));
            w.setWidgetType(cursor.getInt(2));
            w.setContactID(cursor.getInt(3));
            w.setPhoneNumber(cursor.getString(4));
            w.setEmail(cursor.getString(5));
            w.setOptionAdded(cursor.getInt(6));

            w.setIsAdded(cursor.getInt(7));

            w.setIsNameplate(cursor.getInt(8));
            w.setIsCallout(cursor.getInt(9));
            w.setAvatarId(cursor.getInt(10));
            list.add(w);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        helper.close();

        return list;
    }

    /**
     * Returns one image path for the avatar linked to the widget whose row id is wId, or null when
     * the widget has no linked avatar row or the flag is out of range.
     */
    public String getWidgetAvatarPath(int wId, int flag) {
        String result = null;
        helper.open();
        // The join needs W.AVATAR_ID to equal A.A_ID, so a widget whose AVATAR_ID is NULL or
        // points to no avatar yields no row.
        String strSQL = "SELECT A_IMGURI" + ", " + "A_IMGURI_RESIZE" + ", " + "A_IMGURI_WIDGET" + ", " +
                "A_IMGURI_WIDGET_NONAME" + ", " + "A_IMGURI_WIDGET_NOBALLOON" + ","+"A_IMGURI_WIDGET_FULL"+
                " FROM " + "TB_AVATAR" + " AS A, " + TB_WIDGET + " AS W " + "WHERE "
                + "A." + "A_ID" + " = W." + AVATAR_ID + " AND W." + W_ID + " = ?";
        Cursor cursor = helper.rawQuery(strSQL, new String[] {
                String.valueOf(wId)
        });
        if (cursor.moveToNext()) {
            // The flag is a column index into the select list: 0 is A_IMGURI and 5 is
            // A_IMGURI_WIDGET_FULL, so flag 2, for example, returns A_IMGURI_WIDGET.
            switch (flag) {
            case 0:
                result = cursor.getString(0);
                break;
            case 1:
                result = cursor.getString(1);
                break;
            case 2:
                result = cursor.getString(2);
                break;
            case 3:
                result = cursor.getString(3);
                break;
            case 4:
                result = cursor.getString(4);
                break;
                case 5:
            	result = cursor.getString(5);
            	break;
            // Any other flag leaves the result null.
            default:
                break;

            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();
        return result;
    }

    /**
     * True when the contact's avatar has at least one part whose image part is of item type 7 and
     * whose category row exists.
     */
    public boolean isNameplate(int contactID) {
        boolean result = false;
        // Stays -1 when the contact has no record, and that value is bound as the avatar id.
        int avatarID = -1;
        ContactDB contactdb = new ContactDB(mContext);
        AvatarContact c = contactdb.select(contactID);
        if (c != null) {
            avatarID = c.getAvatarID();
        }

        helper.open();
        String strSQL = "select ap.p_id from tb_avatarpart as ap, tb_imagepart as "
                + "ip, tb_category c where ap.p_id = ip.p_id and c.c_id = ip.c_id and it_id = 7"
                + " and a_id = ?";
        Cursor cursor = helper.rawQuery(strSQL, new String[] {
                String.valueOf(avatarID)
        });
        // Any matching row is enough for a true result.
        if (cursor.moveToNext()) {
            result = true;
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();
        return result;
    }

    /**
     * Reports whether TB_WIDGET has the named column by reading the header of an empty result.
     */
    public boolean existsColumn(String columnToCheck) {
        boolean result;
        try {
            // Query no rows, only the column names are needed
            helper.open();
            String strSQL = "SELECT * FROM " + TB_WIDGET + " LIMIT 0";
            Cursor cursor = helper.rawQuery(strSQL, new String[] {});
            // getColumnIndex gives us the index (0 to ...) of the column -
            // otherwise we get a -1
            if (cursor.getColumnIndex(columnToCheck) != -1)
                result = true;
            else
                result = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception ex) {
            Log.e("DATABASE", "An error occurred while checking whether a column "
                    + "exists in the table: " + ex.fillInStackTrace());
            // A failure is reported as a missing column, which makes the constructor run the
            // migration.
            result = false;
        }
        helper.close();
        return result;
    }
}
