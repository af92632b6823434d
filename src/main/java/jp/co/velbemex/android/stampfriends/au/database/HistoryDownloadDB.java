/*
 * Stores and reads TB_HISTORYDOWNLOAD rows, mapping them to and from HistoryDownload objects. Each
 * row holds a date, several banner, button, message and unlock-folder text values, and two integer
 * download flags. Every method brackets its work with helper.open() and helper.close() on the
 * connection that DatabaseHelper keeps static and open. The four select methods request the same
 * eleven columns in one fixed order and build HistoryDownload from positional cursor indexes, so
 * the column array and the constructor's argument order must change together.
 * updateAllDownloadBanner loads every row through selectAll, then sets each row's banner flag by
 * HD_ID.
 */
package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.velbemex.android.stampfriends.au.entities.HistoryDownload;

/**
 * Bannerのダウンロード履歴を管理するためのクラスです。
 */
public class HistoryDownloadDB {

    /**
     * Every query below lists these columns in this order, and that order fixes the cursor indexes
     * 0 to 10 used to fill HistoryDownload.
     */
    protected static final String tbHISTORY = "TB_HISTORYDOWNLOAD";
    protected static final String clID = "HD_ID";
    protected static final String clUPDATE = "HD_DATE";
    protected static final String clSENTENCETOP = "HD_SENTENCE_TOP";
    protected static final String clBANNERTOP = "HD_BANNER_TOP";
    protected static final String clBANNERITEM = "HD_BANNER_ITEM";
    protected static final String clBUTTONITEM = "HD_BUTTON_ITEM";
    protected static final String clMESSAGEITEM = "HD_MESS_ITEM";
    protected static final String clUNLOCKFOLDER = "HD_UNLOCK_FOLDER";
    protected static final String clNAMEUNLOCK = "HD_NAME_UNLOCK";
    protected static final String clISDOWNLOADED = "HD_DOWNLOAD";
    protected static final String clISDOWNLOADEDBANNER = "HD_DOWNLOAD_BANNER";

    /**
     * Each instance has its own helper, but the SQLiteDatabase inside DatabaseHelper is static, so
     * every instance works on one connection.
     */
    DatabaseHelper helper;

    public HistoryDownloadDB(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * banner情報の挿入を行います。
     *
     * @param historyDownload 追加するbanner情報を格納したインスタンス
     * @return 追加の可否を返します。追加に成功した場合はtrueとなります。
     */
    public boolean insert(HistoryDownload historyDownload) {
        helper.open();
        // HD_ID is never put, so the id held by historyDownload is not written by insert. Every
        // other column is copied from the object.
        ContentValues cv = new ContentValues();
        cv.put(clUPDATE, historyDownload.getUpdated_date());
        cv.put(clSENTENCETOP, historyDownload.getSentence_on_top_screen());
        cv.put(clBANNERTOP, historyDownload.getBanner_on_top_screen());
        cv.put(clBANNERITEM, historyDownload.getBanner_on_item_screen());
        cv.put(clBUTTONITEM, historyDownload.getButton_on_item_screen());
        cv.put(clMESSAGEITEM, historyDownload.getMessage_on_item_screen());
        cv.put(clUNLOCKFOLDER, historyDownload.getAmount_of_unlock_folders());
        cv.put(clNAMEUNLOCK, historyDownload.getName_of_unlock_folder());
        cv.put(clISDOWNLOADED, historyDownload.getIsDownloaded());
        cv.put(clISDOWNLOADEDBANNER,
                historyDownload.getIsDownloadedBanner());
        int rs = helper.insert(tbHISTORY, cv);
        helper.close();
        // helper.insert returns the narrowed row ID, with -1 on failure, so any other value means
        // a row was added.
        return rs != -1;
    }

    /**
     * banner情報の更新を行います。
     *
     * @param historyDownload 更新したいbanner情報を格納したインスタンス
     * @return 更新に成功すればtrueを返します。
     */
    public boolean update(HistoryDownload historyDownload) {
        helper.open();
        // Writes the same ten columns as insert, overwriting every stored value except HD_ID,
        // which only selects the row.
        ContentValues cv = new ContentValues();
        cv.put(clUPDATE, historyDownload.getUpdated_date());
        cv.put(clSENTENCETOP, historyDownload.getSentence_on_top_screen());
        cv.put(clBANNERTOP, historyDownload.getBanner_on_top_screen());
        cv.put(clBANNERITEM, historyDownload.getBanner_on_item_screen());
        cv.put(clBUTTONITEM, historyDownload.getButton_on_item_screen());
        cv.put(clMESSAGEITEM, historyDownload.getMessage_on_item_screen());
        cv.put(clUNLOCKFOLDER, historyDownload.getAmount_of_unlock_folders());
        cv.put(clNAMEUNLOCK, historyDownload.getName_of_unlock_folder());
        cv.put(clISDOWNLOADED, historyDownload.getIsDownloaded());
        cv.put(clISDOWNLOADEDBANNER,
                historyDownload.getIsDownloadedBanner());
        // The result is false when no row has that HD_ID. Unlike an upsert, nothing is inserted in
        // that case.
        boolean rs = helper.update(tbHISTORY, cv, clID + "=?",
                new String[]{String.valueOf(historyDownload.getId())});
        helper.close();
        return rs;
    }

    /**
     * 全てのbanner情報をダウンロード済みに更新します。
     *
     * @return 最後に行った更新の結果を返します。対象が無い場合はtrueとなります。
     */
    public boolean updateAllDownloadBanner() {
        // Starting at true means an empty table makes the method return true without any update.
        boolean rs = true;
        // Get All data;
        ArrayList<HistoryDownload> lists = selectAll();
        helper.open();
        // Rows are updated one at a time and rs is overwritten each pass, so only the last row's
        // outcome is returned. With three rows where only the first fails, the result is true. If
        // only the third fails, it is false.
        for (int i = 0; i < lists.size(); i++) {
            ContentValues cv = new ContentValues();
            // Only HD_DOWNLOAD_BANNER changes to 1. HD_DOWNLOAD and all other columns keep their
            // stored values.
            cv.put(clISDOWNLOADEDBANNER, 1);
            rs = helper.update(tbHISTORY, cv, clID + "=?",
                    new String[]{String.valueOf(lists.get(i).getId())});
        }
        helper.close();
        return rs;
    }

    /**
     * 全てのbanner情報を取得します。
     *
     * @return 全てのbanner情報を格納したList
     */
    public ArrayList<HistoryDownload> selectAll() {
        helper.open();
        ArrayList<HistoryDownload> result = new ArrayList<HistoryDownload>();
        // The order here is 0 HD_ID, 1 to 8 the text columns, and 9 and 10 the two flags, matching
        // the getInt and getString calls below.
        Cursor cursor = helper
                .query(tbHISTORY,
                        new String[]{clID, clUPDATE, clSENTENCETOP,
                                clBANNERTOP, clBANNERITEM, clBUTTONITEM,
                                clMESSAGEITEM, clUNLOCKFOLDER, clNAMEUNLOCK,
                                clISDOWNLOADED, clISDOWNLOADEDBANNER}, null, null,
                        null, null, null, null);
        // The first moveToNext is tested before the loop, so an empty table returns an empty list
        // rather than reading a missing row.
        if (cursor.moveToNext()) {
            do {
                result.add(new HistoryDownload(cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2), cursor
                        .getString(3), cursor.getString(4), cursor
                        .getString(5), cursor.getString(6), cursor
                        .getString(7), cursor.getString(8), cursor
                        .getInt(9), cursor.getInt(10)));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();
        return result;
    }

    /**
     * 指定したupdate_dateに一致するbanner情報のみを取得します。
     *
     * @param update_date 取得するbanner情報の日付
     * @return 該当するbanner情報を格納したインスタンス
     */
    public HistoryDownload select(String update_date) {
        helper.open();
        HistoryDownload result = null;
        // The date is bound as an argument. A null update_date becomes the text "null" through
        // String.valueOf, so it can match only rows holding that text, never rows whose HD_DATE is
        // SQL NULL.
        Cursor cursor = helper
                .query(tbHISTORY,
                        new String[]{clID, clUPDATE, clSENTENCETOP,
                                clBANNERTOP, clBANNERITEM, clBUTTONITEM,
                                clMESSAGEITEM, clUNLOCKFOLDER, clNAMEUNLOCK,
                                clISDOWNLOADED, clISDOWNLOADEDBANNER}, clUPDATE
                                + " = ?", new String[]{String.valueOf(update_date)}, null, null,
                        null, null);
        // Only the first matching row is used, and extra rows with the same date are ignored. The
        // result is null when nothing matches.
        if (cursor.moveToNext()) {
            result = new HistoryDownload(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8),
                    cursor.getInt(9), cursor.getInt(10));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();
        return result;
    }

    /**
     * 指定したnameにHD_NAME_UNLOCKが一致するbanner情報のみを取得します。
     *
     * @param name 取得するbanner情報のアンロックフォルダ名
     * @return 該当するbanner情報を格納したインスタンス
     */
    public HistoryDownload selectByName(String name) {
        helper.open();
        HistoryDownload result = null;
        // The name is compared against HD_NAME_UNLOCK. As in select, a null name is bound as the
        // text "null".
        Cursor cursor = helper
                .query(tbHISTORY,
                        new String[]{clID, clUPDATE, clSENTENCETOP,
                                clBANNERTOP, clBANNERITEM, clBUTTONITEM,
                                clMESSAGEITEM, clUNLOCKFOLDER, clNAMEUNLOCK,
                                clISDOWNLOADED, clISDOWNLOADEDBANNER}, clNAMEUNLOCK
                                + " = ?", new String[]{String.valueOf(name)}, null, null, null, null);
        // When several rows share the name, only the first returned one is kept. The result is
        // null when there is no match.
        if (cursor.moveToNext()) {
            result = new HistoryDownload(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8),
                    cursor.getInt(9), cursor.getInt(10));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();
        return result;
    }

    /**
     * 指定したUnlockFolderに一致するbanner情報のみを取得します。
     *
     * @param unlock HD_UNLOCK_FOLDERと比較する値
     * @return 該当するbanner情報を格納したインスタンス
     */
    public HistoryDownload selectByUnlocFolder(String unlock) {
        helper.open();
        HistoryDownload result = null;
        // The value is bound as a string, so it is compared against HD_UNLOCK_FOLDER with SQLite's
        // usual type affinity rules for that column.
        Cursor cursor = helper
                .query(tbHISTORY,
                        new String[]{clID, clUPDATE, clSENTENCETOP,
                                clBANNERTOP, clBANNERITEM, clBUTTONITEM,
                                clMESSAGEITEM, clUNLOCKFOLDER, clNAMEUNLOCK,
                                clISDOWNLOADED, clISDOWNLOADEDBANNER}, clUNLOCKFOLDER
                                + " = ?", new String[]{String.valueOf(unlock)}, null, null, null, null);
        // Only the first matching row is read. The result is null when no row matches.
        if (cursor.moveToNext()) {
            result = new HistoryDownload(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8),
                    cursor.getInt(9), cursor.getInt(10));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        helper.close();
        return result;
    }
}
