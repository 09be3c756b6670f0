/*
 * Keeps game messages in SQLite through one lazily opened, writable connection shared by the
 * static methods. The query methods append a filter to selectPrefix, pass the current time in
 * seconds as a bound argument, and map each row to a GameMessage with readMessage, which depends
 * on selectPrefix's column order. saveMessage calls findMessage first and then inserts a new row,
 * updates the match, or does nothing. Statement text comes from AppUtils.toShortName. Each
 * statement and cursor is released in a finally block through GameDatabase helpers.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ralvera.Application;
import com.ralvera.model.GameMessage;
import com.ralvera.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MessageDatabase extends SQLiteOpenHelper {

    /**
     * Passed with schema version 1 in the constructor. Changing that version is what triggers
     * onUpgrade.
     */
    private static final String dbName = AppUtils.toShortName("fMXI4Pg==");

    /**
     * The one connection all static methods share. It is created once and never closed here.
     */
    private static SQLiteDatabase database;


    /**
     * Synchronized, so concurrent first calls open only one connection. It uses the application
     * Context, so callers need none.
     */
    private static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = new MessageDatabase(Application.getContext()).getWritableDatabase();
            database.setLockingEnabled(true);
        }
        return database;
    }


    /**
     * Every query starts with this prefix. Its column order must match the indices 0 to 16 read in
     * readMessage.
     */
    private static final String selectPrefix = AppUtils.toShortName("NBxEYERcAVB0QWFQZBxMrAA0EEVhUGQcTKwAdABgRWFQXGxoAERoAWFQEFRcfFRMROhUZEVhUAB0ZEVhUBxwbAysHAA0YEVhUEgYdERoQKwEdEFhUGh0XH1hUHRcbWFQaFRkRWFQaGwAdEg1YVBwbAxgbGhNYVB0aABEGAhUYWFQDER0THABYVAEGGFhUBwAVABFUEgYbGVQZBxNUAxwRBhFUXBkNKwEdEElEVBsGVBkNKwEdEElLXVQVGhBUEAEGHRoTSktUFRoQVA==");


    /**
     * A raw map from message type name to integer code. The codes run 1 to 12 with no entry for 5.
     */
    public static final HashMap messageTypes = new HashMap();

    static {
        messageTypes.put("Msg_UserNotify", 1);
        messageTypes.put("Msg_GameHighscore", 2);
        messageTypes.put("Msg_Review", 3);
        messageTypes.put("Msg_Snapshot", 4);
        messageTypes.put("Msg_Talk", 6);
        messageTypes.put("Msg_Videoshot", 7);
        messageTypes.put("Msg_GameDetail", 8);
        messageTypes.put("Msg_Url", 9);
        messageTypes.put("Msg_Note", 10);
        messageTypes.put("Msg_GameRank", 11);
        messageTypes.put("Msg_OpenBar", 12);
    }


    /**
     * Reads by position, not by column name. Columns 7 to 10 form the User, and time is read as an
     * int.
     */
    private static GameMessage readMessage(Cursor cursor) {
        GameMessage message = new GameMessage();
        message.id = cursor.getInt(0);
        message.type = cursor.getInt(1);
        message.title = cursor.getString(2);
        message.summary = cursor.getString(3);
        message.subtitle = cursor.getString(4);
        message.content = cursor.getString(5);
        message.time = cursor.getInt(6);
        message.user = new User(cursor.getInt(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
        message.targetId = cursor.getInt(11);
        message.gameId = cursor.getInt(12);
        message.replyCount = cursor.getInt(13);
        message.likeCount = cursor.getInt(14);
        message.extra = cursor.getString(15);
        message.status = cursor.getInt(16);
        return message;
    }


    /**
     * Binds id at position 1 and the constant 1 at position 2. The statement is closed even when
     * execute throws, and the exception still reaches the caller.
     */
    public static void markDone(int id) {
        String stmt = AppUtils.toShortName("YBwYPBhcGQwURDA5DDhAEQxQLBhEGQw4aPBYKB15cQwINB0MOEAQ8FxoTBl5c");
        SQLiteStatement statement = null;
        try {
            statement = getDatabase().compileStatement(stmt);
            statement.bindLong(1, id);
            statement.bindLong(2, 1);
            statement.execute();
        } finally {
            GameDatabase.closeStatement(statement);
        }
    }


    /**
     * Same binding pattern as markDone, but the caller's status is bound at position 2.
     */
    public static void updateStatus(int id, int status) {
        String stmt = AppUtils.toShortName("8d3JmY3ZnIm9xZSJxZ3YibG12a2R7PzMucXZjdmc/MyJ1amdwZyJve113a2Y/PSJjbGYia2Y/PQ==");
        SQLiteStatement statement = null;
        try {
            statement = getDatabase().compileStatement(stmt);
            statement.bindLong(1, id);
            statement.bindLong(2, status);
            statement.execute();
        } finally {
            GameDatabase.closeStatement(statement);
        }
    }


    /**
     * When findMessage finds no row, all 19 positions are bound, several with fixed values: -1 at
     * 4, 0 at 9 and 13, and empty strings at 10 to 12. sourceId goes last, at 19. Insert errors
     * are printed and swallowed; for example, a null name, title, text or refLabel makes
     * bindString throw, and no row is written. An existing row is updated only when its status is
     * 1, with type and its id bound. Update errors propagate.
     */
    public static void saveMessage(int sourceId, int type, int userId, String name, String title, String text1, String text2,
                                   int status, int active, int refId1, int refId2, int refId3, String refLabel) {
        GameMessage existing = findMessage(type, sourceId);
        if (existing == null) {
            String sql = AppUtils.toShortName("2QUZbTVpcKEFGXEcoZXtvKCBlcVd9YWwkKGV7b1d8cXhtJChle29XfGF8ZG0kKG56YW1mbFd9YWwkKHhpa2Npb21GaWVtJCh8YWVtJChrZ2Z8bWZ8JCh7YGd/V3t8cWRtJCh7fGl8bSQoZmFrYyQoYWtnJChmaWVtJChmZ3xhbnEkKGx9emFmbyQoYGd/ZGdmbyQoYWZ8bXp+aWQkKH9tYW9gfCQofXpkJChle29XYWwhKF5JRF1NWyggNyQ3JDckNyQ3JDckNyQ3JDckNyQ3JDckNyQ3JDckNyQ3JDckNyE=");
            SQLiteStatement statement = null;
            try {
                statement = getDatabase().compileStatement(sql);
                statement.bindLong(1, type);
                statement.bindLong(2, userId);
                statement.bindString(3, name);
                statement.bindLong(4, -1);
                statement.bindString(5, title);
                statement.bindString(6, text1);
                statement.bindString(7, text2);
                statement.bindLong(8, status);
                statement.bindLong(9, 0);
                statement.bindString(10, "");
                statement.bindString(11, "");
                statement.bindString(12, "");
                statement.bindLong(13, 0);
                statement.bindLong(14, active);
                statement.bindLong(15, refId1);
                statement.bindLong(16, refId2);
                statement.bindLong(17, refId3);
                statement.bindString(18, refLabel);
                statement.bindLong(19, sourceId);
                statement.executeInsert();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                GameDatabase.closeStatement(statement);
            }
        } else if (existing.status == 1) {
            String sql = AppUtils.toShortName("UGh8LDhsKTwIcCE8cChtPHBsOGwpSX08YBwodCk8CFjAaBgtSUE8OAQtPBgtSUA==");
            SQLiteStatement statement = null;
            try {
                statement = getDatabase().compileStatement(sql);
                statement.bindLong(1, type);
                statement.bindLong(2, existing.id);
                statement.execute();
            } finally {
                GameDatabase.closeStatement(statement);
            }
        }
    }


    /**
     * Binds three arguments in order: type, current seconds and sourceId. Only the first matching
     * row is read, and null means none matched.
     */
    private static GameMessage findMessage(int type, int sourceId) {
        GameMessage result = null;
        StringBuilder query = new StringBuilder();
        query.append(selectPrefix);
        query.append(AppUtils.toShortName("9bnBkXGpnPjw="));
        // Seconds come from integer division. For example, 1700000000123 ms gives 1700000000.
        String[] args = new String[]{String.valueOf(type), String.valueOf(System.currentTimeMillis() / 1000), String.valueOf(sourceId)};
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(query.toString(), args);
            if (cursor.moveToNext()) {
                result = readMessage(cursor);
            }
        } finally {
            GameDatabase.closeCursor(cursor);
        }
        return result;
    }


    /**
     * Binds type and the current seconds, then appends the number 500 directly to the query text.
     * It returns a raw List of GameMessage, which is empty when no row matches.
     */
    public static List listMessages(int type) {
        StringBuilder query = new StringBuilder();
        query.append(selectPrefix);
        query.append(AppUtils.toShortName("1eH9qf242OytEWU9OWStJUit8bmJsY38rT05YSCcrf2JmbitPTlhIK2diZmJ/Kw=="));
        query.append(500);
        String[] args = new String[]{String.valueOf(type), String.valueOf(System.currentTimeMillis() / 1000)};
        List result = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(query.toString(), args);
            while (cursor.moveToNext()) {
                GameMessage message = readMessage(cursor);
                result.add(message);
            }
        } finally {
            GameDatabase.closeCursor(cursor);
        }
        return result;
    }


    /**
     * Private, so instances exist only inside getDatabase.
     */
    private MessageDatabase(Context ctx) {
        super(ctx, dbName, null, 1);
    }


    /**
     * Runs four statements in this order when the database file is first created.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        String schema = AppUtils.toShortName("DPSw7Pyo7Xio/PDI7Xjc4XjAxKl47JjctKi1eEw0ZXlZeFxpeXjcwKjs5OyxeLiw3Mz8sJ141OydePysqMTcwPSw7MzswKlJeEw0ZIRcaXl43MCo7OTssXjo7OD8rMipeTlJeEwchCxcaXl43MCo7OTssXjo7OD8rMipeTlJeEw0ZIQoHDhteXjcwKjs5OyxeOjs4PysyKl5OUl5eEw0ZIQoXChIbXl4qOyYqUl4YDBcbEBohCxcaXl43MCo7OTssXjo7OD8rMipeU09SXg4fHRUfGRswHxMbXl4qOyYqUl4KFxMbXl4qOyYqUl4dERAKGxAKXl4qOyYqUl4NFhEJIQ0KBxIbXl43MCo7OTssXjo7OD8rMipeTlJeDQofChteXjcwKjs5OyxeOjs4PysyKl5OUl4QFx0VXl4qOyYqUl4XHRFeXio7JipSXhAfExteXio7JipSXhARChcYB15eNzAqOzk7LF46Ozg/KzIqXk5SXhoLDBcQGV5eNzAqOzk7LF46Ozg/KzIqXk5SXhYRCRIREBleXjcwKjs5OyxeOjs4PysyKl5OUl4XEAobDAgfEl5eNzAqOzk7LF46Ozg/KzIqXk5SXgkbFxkWCl5eNzAqOzk7LF46Ozg/KzIqXk5SXl4LDBJeXio7JipX");
        db.execSQL(schema);

        String schema2 = AppUtils.toShortName("hEQAXEwYXchscFhcKchsUchwdBnIXChsBBgFyJztyHRxyPyE1cno/Kw0nOzZ7");
        db.execSQL(schema2);

        String schema3 = AppUtils.toShortName("9QFFGQldGI0pNR0ZbI0pFI01MVyNGW0pQV1AjbncjTE0jbnBkIytucGRcd3pzZio=");
        db.execSQL(schema3);

        String schema4 = AppUtils.toShortName("lFQQTFwITdh8YEhMOdh8QdhgZAnYTDh8FAgV2ITM/MT4idhkYdjslMXZ+ITM/MT4ifw==");
        db.execSQL(schema4);
    }


    /**
     * Runs one statement and then rebuilds through onCreate. With the version fixed at 1, this
     * runs only if that number changes.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String stmt = AppUtils.toShortName("OMSc6JVUhNDc5MFU8M1UwLTwmISZVGAYS");
        db.execSQL(stmt);
        onCreate(db);
    }
}
