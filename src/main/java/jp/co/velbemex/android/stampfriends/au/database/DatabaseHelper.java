package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;

public class DatabaseHelper {

    /**
     * Name of the file in assets and of the copy on the device; both must stay the same for
     * copyDataBase to work.
     */
    private static final String DATABASE_NAME = "pocketfriend.db";
    private static final int DATABASE_VERSION = 1;
    private static String DB_PATH = "";
    /**
     * Static, so every DatabaseHelper and OpenHelper shares one connection; it is opened once
     * and stays open.
     */
    private static SQLiteDatabase db;

    protected Context context;
    protected OpenHelper openHelper;

    static class OpenHelper extends SQLiteOpenHelper {

        protected Context context;

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        public void onCreate(SQLiteDatabase db) {

            // The schema is not built here; the tables come from the database file copied out of
            // assets.
            Log.d("DATABASE", "onCreate");
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // An upgrade deletes the whole file and copies it again from assets, so any data the
            // user stored is lost.
            File dbFile = new File(DB_PATH + DATABASE_NAME);
            if (dbFile.exists())
                dbFile.delete();
            try {
                createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void createDataBase() throws IOException {

            boolean dbExist = checkDataBase();

            // The copy happens only when no file exists yet, so a file that is already there is
            // never overwritten except by onUpgrade.
            if (!dbExist) {
                // By calling this method an empty database will be created
                // into
                // the default system path
                // of your application so we are gonna be able to overwrite
                // that
                // database with our database.
                getReadableDatabase();
                try {
                    copyDataBase();
                } catch (IOException e) {
                    throw new Error("Error copying database");
                }
            }
        }

        // get database
        public SQLiteDatabase getDatabase() {
            String myPath = DB_PATH + DATABASE_NAME;
            // Without a shared connection this opens a new read-only one that is not stored in db.
            return db == null ? SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY) : db;
        }

        private boolean checkDataBase() {

            File dbFile = new File(DB_PATH + DATABASE_NAME);
            return dbFile.exists();
        }

        private void copyDataBase() throws IOException {
                // copy を始めたので，updateしなくてよい
	            SharedPreferences myPrefWeb = context.getSharedPreferences("myPrefWeb", Context.MODE_PRIVATE);
	            // Clears the update flag before the copy starts; if the copy then fails, the flag
	            // stays false.
	            myPrefWeb.edit().putBoolean(AppConstant.PREF_IS_UPDATE_APP, false).commit();

            // Path to the just created empty db
            String outFileName = DB_PATH + DATABASE_NAME;

            // Open your local db as the input stream
            try (InputStream myInput = context.getAssets().open(DATABASE_NAME);
                 // Open the empty db as the output stream
                 OutputStream myOutput = new FileOutputStream(outFileName)) {
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            }
        }

        public void openDataBase() throws SQLException {
            db = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME,
                    null,
                    SQLiteDatabase.OPEN_READWRITE);
        }

        @Override
        public synchronized void close() {
            // Also closes the shared static connection, so a helper opened elsewhere loses it too.
            if (db != null) {
                db.close();
            }
            super.close();
        }

    }

    public DatabaseHelper(Context context) {
        this.context = context;
        // Set in the constructor; the OpenHelper file methods read this static path, so they give
        // the wrong path before any DatabaseHelper exists.
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    public synchronized DatabaseHelper open() throws SQLException {
        // One thread at a time copies the file and opens the shared connection.
        synchronized (DatabaseHelper.class) {
            // A new OpenHelper is made on every open, and the copy check runs each time before the
            // connection opens.
            openHelper = new OpenHelper(context);

            // createDatabase
            try {
                openHelper.createDataBase();
            } catch (IOException e) {
                // A failed copy is thrown as an Error, not as a checked exception.
                throw new Error("Unable to create database");
            }

            // open database
            try {
                // Once: one shared connection serves every thread.
                if (db == null || !db.isOpen())
                    openHelper.openDataBase();
            } catch (SQLException sqle) {
                throw sqle;
            }
        }

        return this;
    }

    /**
     * Leaves the shared connection open: closing it here closed it under any other thread still
     * using it (a background task's query then failed on a closed database).
     */
    public void close() {
    }

    public SQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }

    public int insert(String tableName, ContentValues cv) {
        long rs = db.insert(tableName, null, cv);
        // -1 stays -1 after the cast; a row id above the int range would wrap.
        return (int) rs;
    }

    public boolean update(String tableName, ContentValues cv,
                          String whereClause, String[] whereArgs) {
        int rs = db.update(tableName, cv, whereClause, whereArgs);
        // true only when at least one row changed.
        return rs > 0;

    }

    public boolean delete(String tableName, String whereClause,
                          String[] whereArgs, boolean foreignKeys) {
        // Foreign keys (ON DELETE CASCADE) are enabled only when foreignKeys is set
        // and the database is writable
        if (foreignKeys == true && !db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys = ON;");
        }

        int rs = db.delete(tableName, whereClause, whereArgs);
        // The connection is shared and stays open, so the keys go off again for later writes.
        if (foreignKeys == true && !db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys = OFF;");
        }
        // false when nothing matched, so deleting a missing row looks like a failure.
        return rs > 0;
    }

    public Cursor query(String tableName, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {

        return db.query(tableName, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

}
