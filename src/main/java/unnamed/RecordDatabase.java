/*
 * Stores one row per entity name in SQLite through a shared, lazily opened connection. A
 * RecordDatabase must be constructed before any static method, because getDatabase opens with the
 * appContext the constructor sets. Each write method first calls exists(entityName) to choose
 * between an update and an insert. It then builds the statement by concatenating fixed text from
 * AppUtils.toShortName with values passed through escape. loadRecord returns the first matching
 * row as a Bundle, and close drops the connection so the next call reopens it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

public final class RecordDatabase extends SQLiteOpenHelper {

    /**
     * Passed with schema version 1 in the constructor.
     */
    private static final String dbName = AppUtils.toShortName("VCEIIDg==");

    private static SQLiteDatabase database;
    /**
     * Each constructor call overwrites this. getDatabase reads it only when it first opens the
     * connection.
     */
    private static Context appContext;


    public RecordDatabase(Context context) {
        super(context, dbName, null, 1);
        appContext = context;
    }


    private static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = new RecordDatabase(appContext).getWritableDatabase();
            database.setLockingEnabled(true);
        }
        return database;
    }


    // Doubles single quotes so a value stays inside its SQL string literal.
    private static String escape(String value) {
        // For example, O'Neil becomes O''Neil. A null comes back as null, which string
        // concatenation then writes as the text null.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * The escaped argument is closed with a quote, so it becomes the content of a string literal
     * rather than raw SQL.
     */
    public static void deleteWhere(String where) {
        SQLiteDatabase db = getDatabase();
        String stmt = AppUtils.toShortName("wKSghKDkobSs/IiBtKSI6IyEiLCltOiUoPyhtPSwuJiwqKBIjLCAocGo=") + escape(where) + "'";
        db.execSQL(stmt);
    }


    /**
     * An existing name gets checkStmt plus the name. A new name gets an insert with the constant 2
     * and pageIndex written twice, followed by a fixed fragment and a "|". Nothing is caught here,
     * so SQL errors reach the caller.
     */
    public static void insertRecord(String entityName, String entityType, String primaryKey, String description,
                                    int pageIndex, String extra) {
        String checkStmt = AppUtils.toShortName("QHhsPCh8OSw8EHAUHBAoPSxgOH0sYHwofHhhLVktZR0sIBAYbBw4fDg9WHwQfCgdLHAMOGQ5LGwoIAAoMDjQFCgYOS1ZLTA==");
        boolean exists = exists(entityName);
        String stmt;
        if (exists) {
            stmt = checkStmt + escape(entityName) + "'";
        } else {
            stmt = AppUtils.toShortName("7ZGN+aH95LWRjeWItaWJ6Y2FibGktJX1sbmZsamhSY2xgaCEtbH19UmNsYGghLWRuYmMhLXh/YSEtfnlseXh+IS1uYmB9YWh5aGkhLXlieWxhIS1hYmprf2JgIS1rZGFofWx5ZSQ=") +
                    "values('" + escape(entityName) + "', '" + escape(entityType) + "','" + escape(primaryKey) + "','" + escape(description) + "',2, " + pageIndex + "," + pageIndex + AppUtils.toShortName("RRE8HHAANGg==") + "|','" + escape(extra) + "')";
        }
        getDatabase().execSQL(stmt);
    }


    /**
     * An existing name gets an update that writes extra. A new name gets an insert with pageIndex
     * quoted and two zeros. Every exception is printed and swallowed.
     */
    public static void insertEntry(String entityName, String entityType, String primaryKey, String description,
                                   int pageIndex, String extra, String extra2) {
        try {
            String checkStmt = AppUtils.toShortName("7eH1pbHloLWliemNhYmxpLX5oeS1hYmprf2JgMC0q");
            boolean exists = exists(entityName);
            String stmt;
            if (exists) {
                stmt = checkStmt + escape(extra) + AppUtils.toShortName("va2w7JCk+KWw8LS8nLSspEyItISlscWxr") + escape(entityName) + "'";
            } else {
                stmt = AppUtils.toShortName("BERYLHQoMWBEWDBdYHBcPFhQXGRxYUAgZGxMZHx0nFhkVHVRYGQgIJxYZFR1UWBEbFxZUWA0KFFRYCwwZDA0LVFgbFxUIFB0MHRxUWAwXDBkUVFgUFx8eChcVVFgeERQdCBkMEFEOGRQNHQtQXw==") +
                        escape(entityName) + "', '" + escape(entityType) + "','" + escape(primaryKey) + "','" + escape(description) + "','" + pageIndex + "', 0,0,'" + escape(extra) + "','" + escape(extra2) + "')";
            }
            getDatabase().execSQL(stmt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The insert prefix is the same text insertEntry uses. For example, pageIndex 3 and totalPages
     * 10 on a new name put "',1, 3,10" before the fixed fragment. An existing name gets only
     * pageIndex in the update. Errors propagate.
     */
    public static void saveRecord(String entityName, String entityType, String primaryKey, String description,
                                  int pageIndex, int totalPages, String extra) {
        String updateStmt = AppUtils.toShortName("bLSg8OSw9eDw3LzY0Nzk8eCs9LHgrLDksLSt4ZXhpdHg7NzUoND0sPTxleA==");
        String insertStmt = AppUtils.toShortName("BERYLHQoMWBEWDBdYHBcPFhQXGRxYUAgZGxMZHx0nFhkVHVRYGQgIJxYZFR1UWBEbFxZUWA0KFFRYCwwZDA0LVFgbFxUIFB0MHRxUWAwXDBkUVFgUFx8eChcVVFgeERQdCBkMEFEOGRQNHQtQXw==");

        boolean exists = exists(entityName);
        String stmt;
        if (exists) {
            stmt = updateStmt + pageIndex + AppUtils.toShortName("ldiE+MyQzdiY3NT03MTMJODc7M3ZrdnE=") + escape(entityName) + "'";
        } else {
            stmt = insertStmt + escape(entityName) + "', '" + escape(entityType) + "','" + escape(primaryKey) + "','" + escape(description) + "',1, " + pageIndex + "," + totalPages + AppUtils.toShortName("RRE8HHAANGg==") + "|','" + escape(extra) + "')";
        }
        getDatabase().execSQL(stmt);
    }


    /**
     * Deletes only after exists confirms a row. Any exception, including one from exists, is
     * silently ignored.
     */
    public static void removeIfPresent(String entityName) {
        try {
            boolean exists = exists(entityName);
            if (exists) {
                String stmt = AppUtils.toShortName("eKi87Pis6fzswKDEzMD47fyw6K38sKz4rKix/Yn9vc388MDIvMzorOjtiKzArPjN/KDc6LTp/Lz48ND44OgAxPjI6f2J/eA==") + escape(entityName) + "'";
                getDatabase().execSQL(stmt);
            }
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * Writes the literal value 4 between the two fixed fragments for an existing name. Absent
     * names are left untouched.
     */
    public static void updateStatus(String entityName) {
        boolean exists = exists(entityName);
        if (exists) {
            String stmt = AppUtils.toShortName("xNzImIzYnYiYtNSwuLSMmYjEnNmIxNiM2NzFif2I=") + "4" + AppUtils.toShortName("ldiE+MyQzdiY3NT03MTMJODc7M3ZrdnE=") + escape(entityName) + "'";
            getDatabase().execSQL(stmt);
        }
    }


    /**
     * Acts only when exists finds the name, and errors propagate.
     */
    public static void clearEntry(String entityName) {
        boolean exists = exists(entityName);
        if (exists) {
            String stmt = AppUtils.toShortName("vOTwoLTgpbCgjOyIgIy0obD8pOGw/OC04OT9scWx/YGwvIyE8ICk4KShxOCM4LSBsOyQpPilsPC0vJy0rKRMiLSEpbHFsaw==") + escape(entityName) + "'";
            getDatabase().execSQL(stmt);
        }
    }


    /**
     * Uses the same query text as loadRecord. The cursor is closed on both branches, and true
     * means at least one row matched.
     */
    public static boolean exists(String entityName) {
        String stmt = AppUtils.toShortName("uPCojKiw7b2VvKT0gIm8rIDghIyAuK284Jyo9Km8/LiwkLigqECEuIipvcm9o") + escape(entityName) + "'";
        Cursor cursor = getDatabase().rawQuery(stmt, null);
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }


    /**
     * Returns null when no row matches or when an error occurs. Columns 0 to 3, 7 and 8 are stored
     * as strings and 4 to 6 as ints, under keys produced by AppUtils.toShortName.
     */
    public static Bundle loadRecord(String entityName) {
        String stmt = AppUtils.toShortName("uPCojKiw7b2VvKT0gIm8rIDghIyAuK284Jyo9Km8/LiwkLigqECEuIipvcm9o") + escape(entityName) + "'";
        Bundle bundle = null;
        try {
            Cursor cursor = getDatabase().rawQuery(stmt, null);
            if (cursor.moveToNext()) {
                bundle = new Bundle();
                bundle.putString(AppUtils.toShortName("UHw4MBA4ICjABDgIK"), cursor.getString(0));
                bundle.putString(AppUtils.toShortName("IEgMDLB0SHhY="), cursor.getString(1));
                bundle.putString(AppUtils.toShortName("HGxEdHA=="), cursor.getString(2));
                bundle.putString(AppUtils.toShortName("kJCM9"), cursor.getString(3));
                bundle.putInt(AppUtils.toShortName("qOD8qPz44"), cursor.getInt(4));
                bundle.putInt(AppUtils.toShortName("hMT0/Ij43Jjc2"), cursor.getInt(5));
                bundle.putInt(AppUtils.toShortName("GCRIJHBE="), cursor.getInt(6));
                bundle.putString(AppUtils.toShortName("KFwMeHA=="), cursor.getString(7));
                bundle.putString(AppUtils.toShortName("9ZWpvZnNid2s="), cursor.getString(8));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }


    /**
     * Closes the shared static connection and clears it so the next getDatabase reopens one. The
     * null check calls getDatabase, so it opens a connection if none was open.
     */
    @Override
    public final void close() {
        try {
            if (getDatabase() != null) {
                getDatabase().close();
                database = null;
            }
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * Builds the whole schema in one statement.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        String schema = AppUtils.toShortName("8QVBHQ1ZHIlZDQE5HIktEIkxNViJHWktRVlEiZm11bG5tY2YiKnJjYWljZWddbGNvZyJ0Y3BhamNwKjEwKyJsbXYibHdubiJmZ2Rjd252IiUlLmNycl1sY29nInRjcGFqY3AqMTArImxtdiJsd25uImZnZGN3bnYiJSUua2FtbCJ0Y3BhamNwKjEwKyJsbXYibHdubiJmZ2Rjd252IiUlLndwbiJ0Y3BhamNwKjEwKyJsbXYibHdubiJmZ2Rjd252IiUlLnF2Y3Z3cSJrbHYqMysibG12Imx3bm4iZmdkY3dudiI3LmFtb3JuZ3ZnZiJrbHYiKjMzKyJsbXYibHdubiJmZ2Rjd252IjIudm12Y24ia2x2KjMzKyJsbXYibHdubiJmZ2Rjd252IiUyJS5ubWVkcG1vIlZHWlYuZGtuZ3JjdmoidGNwYWpjcCozMDorImxtdiJsd25uImZnZGN3bnYiJSUr");
        db.execSQL(schema);
    }


    /**
     * Drops first and then runs the same schema text as onCreate, so stored rows are lost on
     * upgrade.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropStmt = AppUtils.toShortName("rDBoHGGgcCQoEDWgBDmgNEAEbHBtoLCc/JiQnKSw=");
        db.execSQL(dropStmt);
        String createSchema = AppUtils.toShortName("8QVBHQ1ZHIlZDQE5HIktEIkxNViJHWktRVlEiZm11bG5tY2YiKnJjYWljZWddbGNvZyJ0Y3BhamNwKjEwKyJsbXYibHdubiJmZ2Rjd252IiUlLmNycl1sY29nInRjcGFqY3AqMTArImxtdiJsd25uImZnZGN3bnYiJSUua2FtbCJ0Y3BhamNwKjEwKyJsbXYibHdubiJmZ2Rjd252IiUlLndwbiJ0Y3BhamNwKjEwKyJsbXYibHdubiJmZ2Rjd252IiUlLnF2Y3Z3cSJrbHYqMysibG12Imx3bm4iZmdkY3dudiI3LmFtb3JuZ3ZnZiJrbHYiKjMzKyJsbXYibHdubiJmZ2Rjd252IjIudm12Y24ia2x2KjMzKyJsbXYibHdubiJmZ2Rjd252IiUyJS5ubWVkcG1vIlZHWlYuZGtuZ3JjdmoidGNwYWpjcCozMDorImxtdiJsd25uImZnZGN3bnYiJSUr");
        db.execSQL(createSchema);
    }
}
