/*
 * Reads and writes image categories in TB_CATEGORY, each with an id, a name, a type id IT_ID and
 * an emotion value. Categories are listed per type and emotion, and two lookups return one
 * category's type or emotion. Each method opens the helper, runs one statement, and closes any
 * cursor and the helper.
 */
package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.au.entities.Category;

public class CategoryDB {
    //table, colum name
    protected static final String tbCategory     = "TB_CATEGORY";
    protected static final String clCATID             = "C_ID";
    protected static final String clCATNAME         = "C_NAME";
    protected static final String clTYPEID             = "IT_ID";
    protected static final String clEmotion        = "C_EMOTION";

    DatabaseHelper helper;
    public CategoryDB(Context c) {
        helper = new DatabaseHelper(c);
    }

    /**
     * Writes only the name and type, so C_EMOTION is not set here and the id comes from the table.
     * Returns false when the helper reports -1.
     */
    public boolean insert(Category cat) {
        helper.open();
        ContentValues cv = new ContentValues();
        cv.put(clCATNAME, cat.getName());
        cv.put(clTYPEID, cat.getTypeID());
        int rs = helper.insert(tbCategory, cv);
        helper.close();
        return rs!=-1;

    }

    /**
     * Both filters must match, and rows come sorted by C_ID ascending. The emotion is used only in
     * the filter and is not loaded into Category. If reading throws, the trace is printed and the
     * rows read so far are returned.
     */
    public List<Category> selectAll(int imageType, int emotion) {
        helper.open();
        Cursor cur;
        List<Category> listCat = new ArrayList<Category>();
        cur = helper.query(
                tbCategory,
                new String[]{clCATID, clCATNAME, clTYPEID},
                clTYPEID + " = " + imageType + " AND " + clEmotion + " = " + emotion,
                null,
                null,
                null,
                clCATID,
                null
        );

        try {
            if (cur.moveToNext()) {
                do {
                    Category cat = new Category(cur.getInt(0), cur.getString(1), cur.getInt(2));
                    listCat.add(cat);
                } while (cur.moveToNext());
            }
            if(cur!=null && ! cur.isClosed()) cur.close();

        } catch(Exception e) {
            e.printStackTrace();
        }

        helper.close();
        return listCat;
    }

    /**
     * Returns 0 when no category has this id, which cannot be told apart from a stored type of 0.
     */
    public int selectType(int catID) {
        helper.open();
        Cursor cur;
        int type = 0;
        cur = helper.query(
                tbCategory,
                new String[]{clTYPEID},
                clCATID + " = " + catID,
                null,
                null,
                null,
                null,
                null
        );

        if(cur.moveToNext()) {
            type = cur.getInt(0);
        }

        if(cur!=null && ! cur.isClosed()) cur.close();
        helper.close();

        return type;
    }

    /**
     * Same pattern as selectType but for C_EMOTION: it reads only the first row and returns 0 when
     * the id is absent.
     */
    public int selectEmotion(int catID) {
        helper.open();
        Cursor cur;
        int emotion = 0;
        cur = helper.query(
                tbCategory,
                new String[]{clEmotion},
                clCATID + " = " + catID,
                null,
                null,
                null,
                null,
                null
        );

        if(cur.moveToNext()) {
            emotion = cur.getInt(0);
        }

        if(cur!=null && ! cur.isClosed()) cur.close();
        helper.close();

        return emotion;
    }
}
