/*
 * Reads and writes rows of the TB_ITEMTYPE table through DatabaseHelper, with purchase state
 * stored as an integer in IT_ISPURCHASE. Every method follows the same cycle: open the helper, run
 * one query or write, close any cursor, then close the helper, so calls never share an open
 * connection. Lookups that take an isNewPart flag first translate the caller's id through
 * dataNewPart and query the IT_ID it maps to. List queries hide rows whose IT_ORDERBY is negative
 * and sort by that column.
 */
package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velbemex.android.stampfriends.au.entities.ImageType;

public class ImageTypeDB {

    /**
     * These names build every query below; IT_ORDERBY both filters the list queries (negative
     * values are excluded) and sorts them, while IT_INDEX sorts only selectByMode.
     */
    protected static final String tbITEMTYPE = "TB_ITEMTYPE";
    protected static final String clID = "IT_ID";
    protected static final String clNamePt = "IT_NAME_PT";
    protected static final String clIndex = "IT_INDEX";
    protected static final String clName = "IT_NAME";
    protected static final String clPurchasePt = "IT_ISPURCHASE_PT";
    protected static final String clPurchase = "IT_ISPURCHASE";
    protected static final String clOrderby = "IT_ORDERBY";
    protected static final String clPurchaseId = "IT_PURCHASE_ID";
    protected static final String clMode = "IT_MODE";
    /**
     * Maps an id passed with isNewPart set to the IT_ID actually queried; for example key 10 is
     * looked up as IT_ID 19. A key missing from the map turns into the text "null" in the where
     * clause, and "= null" matches no row.
     */
    private Map<Integer, Integer> dataNewPart = null;
    DatabaseHelper helper;

    public ImageTypeDB(Context context) {
        // A helper per instance; each method opens and closes it itself.
        helper = new DatabaseHelper(context);
        if (dataNewPart == null) {
            dataNewPart = new HashMap<Integer, Integer>();
            dataNewPart.put(1, 16);
            dataNewPart.put(2, 17);
            dataNewPart.put(3, 18);
            dataNewPart.put(10, 19);
            dataNewPart.put(5, 20);
            dataNewPart.put(11, 21);
            dataNewPart.put(12, 22);
            dataNewPart.put(6, 23);
            dataNewPart.put(8, 24);
            dataNewPart.put(9, 25);
        }
    }

    /**
     * Returns true when at least one row has this IT_ID; any exception is swallowed and leaves the
     * result false.
     */
    public boolean isExist(int id) {
        boolean rs = false;
        Cursor cursor = null;
        try {
            helper.open();
            // The id is an int, so concatenation yields a plain numeric literal.
            String sql = "select IT_ID from TB_ITEMTYPE where IT_ID =" + id;
            cursor = helper.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                rs = true;
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception ex) {
        }

        // Closing sits outside the try so it also runs after a swallowed exception.
        helper.close();
        return rs;
    }

    /**
     * Adds a row from the entity's name, purchase flag, order value and purchase id and reports
     * whether the insert succeeded.
     */
    public boolean insert(ImageType imgType) {
        helper.open();

        ContentValues cv = new ContentValues();
        cv.put(clName, imgType.getName());
        cv.put(clPurchase, imgType.getIsPurchase() ? 1 : 0);
        cv.put(clOrderby, imgType.getOrderID());
        cv.put(clPurchaseId, imgType.getPurchaseId());
        // New rows get IT_MODE -1, so selectByMode finds them only when asked for mode -1; IT_ID
        // and IT_INDEX are not supplied here.
        cv.put(clMode, -1);
        int rs = helper.insert(tbITEMTYPE, cv);

        helper.close();

        // helper.insert returns -1 on failure, so any other value counts as success.
        return rs != -1;

    }

    /**
     * Only the purchase flag is written, on every row whose IT_NAME equals the entity's name.
     */
    public synchronized boolean update(ImageType imgType) {
        helper.open();

        ContentValues cv = new ContentValues();
        cv.put(clPurchase, imgType.getIsPurchase() ? 1 : 0);
        boolean rs = helper.update(tbITEMTYPE, cv, "" + clName + "=?", new String[]{imgType.getName()});

        helper.close();

        return rs;
    }

    /**
     * Unlike the other overloads, the value is stored as given rather than being reduced to 0 or
     * 1.
     */
    public synchronized boolean update(String itemName, int value) {
        Log.d("TEST", itemName + "/" + value);
        helper.open();

        ContentValues cv = new ContentValues();
        cv.put(clPurchase, value);
        boolean rs = helper.update(tbITEMTYPE, cv, "" + clName + "=?", new String[]{itemName});

        helper.close();

        return rs;
    }

    /**
     * Matches by IT_ID, passing the id as a string bind argument.
     */
    public synchronized boolean update(int typeID, boolean purchase) {
        helper.open();

        ContentValues cv = new ContentValues();
        cv.put(clPurchase, purchase ? 1 : 0);
        boolean rs = helper.update(tbITEMTYPE, cv, "" + clID + "=?", new String[]{typeID + ""});

        helper.close();

        return rs;
    }

    /**
     * Returns true only when the first matching row stores 0 in IT_ISPURCHASE; a stored 1, any
     * other value, or no row gives false. For example, isPurchase(5, true) reads IT_ID 20.
     */
    public boolean isPurchase(int id, boolean isNewPart) {
        boolean result = false;
        helper.open();
        Cursor cursor = null;
        if (!isNewPart)
            cursor = helper.query(tbITEMTYPE, new String[]{clPurchase}, clID + " = " + id, null, null, null, null, null);
        else
            cursor = helper.query(tbITEMTYPE, new String[]{clPurchase}, clID + " = " + dataNewPart.get(id), null, null, null, null, null);
        if (cursor.moveToNext() && cursor.getInt(0) == 0) {
            result = true;
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // The log shows the mapped id even when isNewPart is false.
        Log.e("gengbk_map", dataNewPart.get(id) + ", " + result);
        helper.close();
        return result;
    }

    /**
     * Synchronized on this instance, like the update overloads; returns id, name and purchase
     * value for the visible rows.
     */
    public synchronized List<ImageType> selectAll() {
        List<ImageType> list = new ArrayList<ImageType>();
        try {
            helper.open();

            Cursor cursor = helper.query(tbITEMTYPE,
                    new String[]{clID, clName, clPurchase},
                    clOrderby + ">= 0", null, null, null, clOrderby, null);

            while (cursor.moveToNext()) {
                list.add(new ImageType(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
            }


            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            helper.close();
        } catch (Exception e) {
            Log.d("gengbk_test",e.getMessage());
        }
        return list;
    }

    /**
     * Splits the visible rows by IT_ID around 15; because both bounds include 15, a row with IT_ID
     * 15 appears in either list.
     */
    public List<ImageType> selectByNewPart(boolean isNewPart) {
        helper.open();
        List<ImageType> list = new ArrayList<ImageType>();
        String sql;
        if (!isNewPart) {
            sql = "select * from " + tbITEMTYPE + " where " + clOrderby + ">=0 and " + clID + " <=15 ORDER BY " + clOrderby;
        } else {
            sql = "select * from " + tbITEMTYPE + " where " + clOrderby + ">=0 and " + clID + " >=15 ORDER BY " + clOrderby;
        }
        Cursor cursor = helper.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // The query uses select *, so columns are located by name rather than by position.
            list.add(new ImageType(cursor.getInt(cursor.getColumnIndex(ImageTypeDB.clID)), cursor.getString(cursor.getColumnIndex(ImageTypeDB.clName)), cursor.getInt(cursor.getColumnIndex(ImageTypeDB.clPurchase))));
            Log.d("gengbk_select", isNewPart + " xx " + cursor.getInt(cursor.getColumnIndex(ImageTypeDB.clID)) + " xx " + cursor.getString(cursor.getColumnIndex(ImageTypeDB.clName)) + " xx " + cursor.getInt(cursor.getColumnIndex(ImageTypeDB.clPurchase)));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();
        return list;
    }

    /**
     * Reads one row with five columns, translating the id through dataNewPart when isNewPart is
     * set; returns null when nothing matches.
     */
    public ImageType selectById(int typeID, boolean isNewPart) {
        helper.open();
        Cursor cursor = null;
        if (!isNewPart)
            cursor = helper.query(tbITEMTYPE,
                    new String[]{clID, clName, clPurchase, clOrderby, clPurchaseId},
                    clID + " = " + typeID, null, null, null, null, null);
        else
            cursor = helper.query(tbITEMTYPE,
                    new String[]{clID, clName, clPurchase, clOrderby, clPurchaseId},
                    clID + " = " + dataNewPart.get(typeID), null, null, null, null, null);

        ImageType type = null;
        // Only the first matching row is used.
        if (cursor.moveToNext()) {
            type = new ImageType(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (type != null) {
            Log.e("gengbk_map", dataNewPart.get(typeID) + ", " + type.getId() + ", " + type.getName() + " " + type.getIsPurchase() + ", " + type.getOrderID());
        }
        helper.close();
        return type;

    }

    /**
     * Returns rows with the given IT_MODE, sorted by IT_INDEX; rows added by insert carry mode -1.
     */
    public List<ImageType> selectByMode(int mode) {
        helper.open();
        List<ImageType> list = new ArrayList<ImageType>();
        Cursor cursor = helper.query(tbITEMTYPE,
                new String[]{clID, clName, clPurchase},
                clMode + " = " + mode, null, null, null, clIndex, null);

        while (cursor.moveToNext()) {
            list.add(new ImageType(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();
        return list;
    }

    /**
     * True unless some row stores 0 in IT_ISPURCHASE; an empty table therefore gives true.
     */
    public boolean isPurchased() {
        boolean result = true;
        helper.open();
        Cursor cursor = helper.query(tbITEMTYPE,
                new String[]{clID, clName, clPurchase},
                null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // The first 0 settles the answer, so the scan stops there.
            if (cursor.getInt(2) == 0) {
                result = false;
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
     * True only when some row stores exactly 1; values other than 0 and 1 are not counted.
     */
    public boolean isExistPurchased() {
        boolean result = false;
        helper.open();
        Cursor cursor = helper.query(tbITEMTYPE,
                new String[]{clID, clName, clPurchase},
                null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (cursor.getInt(2) == 1) {
                result = true;
                break;
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();
        return result;
    }

    public ImageType selectByName(String itemName) {
        helper.open();
        // The name is passed as a bind argument; String.valueOf turns a null name into the text
        // "null", which is then matched literally.
        Cursor cursor = helper.query(tbITEMTYPE,
                new String[]{clID, clName, clPurchase},
                clName + " = ?", new String[]{String.valueOf(itemName)}, null, null, null, null);

        ImageType type = null;
        if (cursor.moveToNext()) {
            type = new ImageType(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();

        return type;
    }

    /**
     * Returns IT_PURCHASE_ID for the id, translated through dataNewPart when isNewPart is set; 0
     * when no row matches or the query fails.
     */
    public int purchaseId(int typeId, boolean isNewPart) {
        int result = 0;
        helper.open();
        try {
            Cursor cursor = null;
            if (!isNewPart)
                cursor = helper.query(tbITEMTYPE,
                        new String[]{clPurchaseId},
                        clID + " = " + typeId, null, null, null, null, null);
            else
                cursor = helper.query(tbITEMTYPE,
                        new String[]{clPurchaseId},
                        clID + " = " + dataNewPart.get(typeId), null, null, null, null, null);

            // If several rows match, the last one read wins.
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        Log.e("gengbk_map", dataNewPart.get(typeId) + ", " + result);
        helper.close();
        return result;
    }

    /**
     * Reports whether TB_ITEMTYPE has the named column; any failure is logged and reported as
     * false.
     */
    public boolean existsColumn(String columnToCheck) {
        boolean result;
        try {
            // Query no rows, only the column names are needed
            helper.open();
            String strSQL = "SELECT * FROM TB_ITEMTYPE LIMIT 0";
            Cursor cursor = helper.rawQuery(strSQL, new String[]{});
            // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
            if (cursor.getColumnIndex(columnToCheck) != -1)
                result = true;
            else
                result = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception ex) {
            Log.e("DATABASE", "An error occurred while checking whether a column exists in the table: " + ex.fillInStackTrace());
            result = false;
        }
        helper.close();
        return result;
    }
}
