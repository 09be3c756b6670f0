/*
 * Opens one shared SQLite database lazily and runs a single-value lookup against it. onCreate and
 * onUpgrade are empty, so this helper creates no tables itself.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvera.Application;

public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name is produced by AppUtils.toShortName from an encoded string.
     */
    public static final String DATABASE_NAME = AppUtils.toShortName("mP3kzNQ==");
    private static final int DATABASE_VERSION = 1;
    private static SQLiteDatabase database;

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The method is synchronized so that concurrent first callers open only one connection. Later
     * calls return the cached database.
     */
    private static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            Context context = Application.getContext();
            database = new DatabaseHelper(context).getReadableDatabase();
            database.setLockingEnabled(true);
        }
        return database;
    }

    public static String queryFirstValue(String type) {
        String value = null;
        // The query text comes from AppUtils.toShortName, and rawQuery below binds type as its
        // only argument.
        String sql = AppUtils.toShortName("3WkxFTEpdKWdoZGwpT1tGRClpYWZ9bmhkbGkpXkFMW0wpeWhqYmhubFZnaGRsKTQpNg==");

        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, new String[]{type});
            // Only the first column of the first row is read. No rows, or any exception, leaves
            // the result null.
            if (cursor.moveToNext()) {
                value = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on every path, and cursor is still null here if rawQuery threw.
            GameDatabase.closeCursor(cursor);
        }
        return value;
    }
}
