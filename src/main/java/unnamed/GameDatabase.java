/*
 * Keeps an app's game, item, record, behavior and event rows in one SQLite database behind static
 * methods, with one lazily opened writable handle that getDatabase creates on first use and caches
 * in a static field. Each query is built from fixed text returned by AppUtils.toShortName and then
 * runs in one of two ways: compiled into an SQLiteStatement with 1-based positional bindings, or
 * passed to rawQuery. Result rows are turned into objects positionally by toGame, toRecord, or
 * inline code for Behavior, SpecialSoft and CheckinCounter. The private helpers existsIn,
 * matchesCount, matchesRecord, queryRecord, countQuery and execDelete take extra toShortName
 * fragments that are spliced into the SQL text, so one helper serves several tables or columns.
 * Some methods catch every exception and return a default, while others let the exception reach
 * the caller.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ralvera.Application;
import com.ralvera.model.Behavior;
import com.ralvera.model.Game;
import com.ralvera.model.GameRecord;
import com.ralvera.model.SpecialSoft;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * SQLiteOpenHelper subclass whose constructor is private, so the only instance is the one
 * getDatabase builds; every other member is static and shares the cached handle.
 */
public final class GameDatabase extends SQLiteOpenHelper {
	/**
	 * Database file name given to the super constructor; it is computed once when the class is
	 * initialised.
	 */
	private static final String DB_NAME = AppUtils
			.toShortName("YBE0HAQ==");
	/**
	 * Leading query text for game rows; loadGamesByIndex and findGame append more text to it, and
	 * toGame reads columns 0 to 18 of the rows it returns, so its column order must match the Game
	 * constructor order used there.
	 */
	private static final String GAME_TABLE = AppUtils
			.toShortName("VHwkACQ8YTAINAQlATBwNDwcNCwkzAg0BCUBMBQENCwkzGR4AQEwFAh8YDQAACQhATAgJGA0FADMKAA0LQEwNHAczGR4AQEwCAxgFDwkODR4zCgANC0BMHgkPAwEBCQIIMwoADQtATB8PAx4JMwoADQtATBgDAwAODR4zCgANC0BMGAMDAA4NHjRATBgDAwAODR41QEwfAg0cHwQDGDMPAxkCGEBMGgUICQMfBAMYMw8DGQIYQEwYFRwJQEweCQ8DAQENAggzDwMCGAkCGEBMBQELXTMZHgBABQELXjMZHgBAAx4FCQIYDRgFAwJMCh4DAUwLDQEJH0wbBAkeCUw=");
	/**
	 * Leading query text used only by loadGamesByType, which reads columns 0 to 10 of each row
	 * into a Game.
	 */
	private static final String ITEM_TABLE = AppUtils
			.toShortName("NBxEYERcAVBoVGRFYVAQVFx8VExErGhUZEVhUHRkVExErAQYYWFQVBB8rAQYYWFQGERcbGRkVGhBYVB0aBwAVGBgREFhUBxcbBhErEhgVE1hUBhEXGxkZFRoQKxcbGgARGgBYVB0ZE0UrAQYYWFQdGRNGKwEGGFgbBh0RGgAVAB0bGlQSBhsZVAYRFxsZGRUaEAcbEgBUAxwRBhFU");
	/**
	 * Leading query text for getRecord and loadRecords; toRecord reads 20 columns (0 to 19) by
	 * position from its rows.
	 */
	private static final String RECORD_TABLE = AppUtils
			.toShortName("eLDozOjwrfzY7c38vPis3c387Oiw8LTYvKzYwMXN/LDwwLTpzfy8+PDQ+ODoAMT4yOnN/Pi8vADE+Mjpzfy0wKz4rNjAxc388MDErOjErACsmLzpzfywrPisqLHN/Ki8zMD47ACs2Mjpzfyw3Pi06KzBzfy06Ky02OixzfzoxOwArNjI6c38qMTYuKjo2O3N/Mjtqc38sMSwAKzoyLzM+Kzpzfy8zPiY6LQAqLTNzfzYyOAAqLTNzfyk2OzowACotM3N/OyotPis2MDF/OS0wMn8sNz4tOn8oNzotOn8=");
	/**
	 * Cached writable handle, assigned only inside getDatabase and never cleared, so every later
	 * call reuses the same connection.
	 */
	private static SQLiteDatabase database;

	/**
	 * Version 1 is the schema version; when a stored database reports a lower version than this,
	 * SQLiteOpenHelper calls onUpgrade. The null factory selects the default cursor.
	 */
	private GameDatabase(final Context context) {
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Inserts one row from twelve bound values and returns the id given by executeInsert. Any
	 * exception, including the IllegalArgumentException that bindString throws for a null string,
	 * is caught, and in that case the method returns 0.
	 */
	public static long insertHistory(final String packageName,
			final String label, final int majorId, final String imageUrl,
			final String url, final int extra, final int flag, final int minorId, 
			final String thumbnail, final int flagAgain) {
		long rowId = 0;
		// Converts milliseconds to whole seconds by integer division, so 12_345_678 ms becomes
		// 12_345; this seconds value goes to position 9.
		final long timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
		SQLiteStatement stmt = null;

		// The statement text is fixed; the builder never gets anything appended, so the text is
		// just the toShortName result.
		final StringBuilder updateQuery = new StringBuilder(
				AppUtils.toShortName("XKywxJzA2QissNi1CEQoDEAdCShIDFgpOQgYHEQEQCxIWCw0MTkIRAQ0QB05CEgMBCQMFBz0MAw8HTkIDEhI9DAMPB05CEA0WAxYLDQxOQgENDBYHDBY9FhsSB05CERYDFhcRTkIXEg4NAwY9FgsPB05CEQoDEAcWDU5CDwZXTkIGFxADFgsNDEtCNCMuNycxQkpdTl1OXU5CXU5dTl1OQl1OXU5dTkJdTl1OXUs="));
		try {
			stmt = getDatabase().compileStatement(updateQuery.toString());
			// SQLite parameters are 1-based, so "1 + n" binds the (n+1)th placeholder; the
			// caller's twelve arguments fill every position except 8.
			stmt.bindString(1 + 0, packageName);
			stmt.bindString(1 + 1, label);
			stmt.bindLong(1 + 2, majorId);
			stmt.bindString(1 + 3, imageUrl);
			stmt.bindString(1 + 4, url);
			stmt.bindLong(1 + 5, extra);
			stmt.bindLong(1 + 6, flag);
			// Position 8 is always bound to 0, so callers have no way to set that value through
			// this method.
			stmt.bindLong(1 + 7, 0);
			stmt.bindLong(1 + 8, timestamp);
			stmt.bindLong(1 + 9, minorId);
			stmt.bindString(1 + 10, thumbnail);
			stmt.bindLong(1 + 11, flagAgain);
			rowId = stmt.executeInsert();
		} catch (final Exception e) {
			// The failure is only printed, and rowId stays 0 for the return.
			e.printStackTrace();
		} finally {
			// The finally block closes the compiled statement whether the insert succeeded or
			// threw.
			closeStatement(stmt);
		}
		return rowId;
	}

	/**
	 * Returns one Game per row from GAME_TABLE plus two fragments, mapped by toGame. The int order
	 * is written into the SQL text by StringBuilder.append, not bound. No rows give an empty list,
	 * and exceptions reach the caller after the cursor is closed.
	 */
	public static List loadGamesByIndex(final int order) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(GAME_TABLE);
		sqlQuery.append(
				AppUtils.toShortName("XFg0NDgADED0EDgMFX1NCAwwGQgQNDgYHED0LBl8="))
				.append(order);
		// The second fragment follows the appended order value directly, so the two fragments must
		// join around a bare integer.
		sqlQuery.append(
				AppUtils.toShortName("yYywxJyYxYyE6Yy0sNyogJiEiMRwlLyIkYycmMCBvYzQmKiQrN2MnJjAgb2MwNyIxNxwgLDYtN2MnJjAgb2M3LDciLxwwNyIxNxwgLDYtN2MnJjAg"));
		Cursor cursor = null;

		final List loader = new ArrayList();
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), null);
			while (cursor.moveToNext()) {
				loader.add(toGame(cursor));
			}
		} finally {
			closeCursor(cursor);
		}

		return loader;
	}

	/**
	 * Reads rows into Behavior objects: column 0 is the package name, and columns 1, 2 and 3 are
	 * read as ints into eventCode, timestamp and duration. The limit is appended as text; a null
	 * Long appends the four letters "null". On an exception the rows read so far are still
	 * returned.
	 */
	public static List loadBehaviors(final Long limit) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("wPighKC45bT0sLiYsKigSIywgKGFtLC45JCIjYW0vKCokIxI5JCAoYW0oIykSOSQgKG0rPyIgbWU+KCEoLjltZ20rPyIgbS8oJSw7JCI/bTolKD8obS8oKiQjEjkkIChtcW0="))
				.append(limit);
		// Second fragment, appended after the limit value.
		sqlQuery.append(
				AppUtils.toShortName("saSY7LSw7aSswaSssLiAnFj0gJCxpDQwaCmklICQgPWl5ZXt5eWBpJjstLDtpKzBpOSgqIiguLBYnKCQsaQ0MGgplaSgqPSAmJ2kNDBoK"));
		Cursor cursor = null;
		final List loader = new ArrayList();
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), null);
			while (cursor.moveToNext()) {
				final Behavior behavior = new Behavior();
				behavior.packageName = cursor.getString(0);
				behavior.eventCode = cursor.getInt(1);
				// The timestamp is read with getInt even though saveBehavior binds it with
				// bindLong, so values outside the int range would not come back unchanged.
				behavior.timestamp = cursor.getInt(2);
				behavior.duration = cursor.getInt(3);

				loader.add(behavior);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return loader;
	}

	/**
	 * Runs one fixed statement with no parameters; any SQLException reaches the caller.
	 */
	public static void clearHistory() {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("eGxoTGgsafxkNEBJ/OD4yOix/CBcaDRp/LTo8MDIyOjE7ADkzPjh/Yn9u"));
		getDatabase().execSQL(sqlQuery.toString());
	}

	/**
	 * Writes one row from seven bound values: a fixed 400 at position 1, the current time in
	 * seconds at position 2, the four strings at positions 3 to 6, and eventCode last at position
	 * 7. A null string makes bindString throw; the exception is caught, so nothing is written and
	 * the caller is not told.
	 */
	public static void insertEvent(final int eventCode,
			final String packageName, final String mayor, final String minor,
			final String description) {
		SQLiteStatement stmt = null;
		final long timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("iJiM3Mic2cyA7MiE2cyA2J3MgJzInJiBubH9zNj03DCc6PjZubH9zID0gDCc2PiM/Mic2bmx/cyM/Mio2IQwmIT9ubH9zOj40DCYhP25sf3MlOjc2PAwmIT9ubHMkOzYhNnMmPToiJjY6N25s"));

		try {
			stmt = getDatabase().compileStatement(sqlQuery.toString());
			// The constant 400 is bound here instead of being supplied by callers; loadRecords and
			// countQuery bind the same number.
			stmt.bindLong(1 + 0, 400);
			stmt.bindLong(1 + 1, timestamp);
			stmt.bindString(1 + 2, packageName);
			stmt.bindString(1 + 3, mayor);
			stmt.bindString(1 + 4, minor);
			stmt.bindString(1 + 5, description);
			stmt.bindLong(1 + 6, eventCode);
			stmt.execute();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Binds the fixed value 300, the current time in seconds, and the caller's timestamp, in that
	 * order. Failures are printed and swallowed.
	 */
	public static void purgeOlderThan(final long timestamp) {
		final long now = Calendar.getInstance().getTimeInMillis() / 1000;
		SQLiteStatement stmt = null;
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("ECg8bHgsaXwwXHg0aXwwaC18MCx4LCgxCQFNfDRoLDRYaDEINGgsNFhoMVE5TGhEbIAsWEhpCQF8IFxoNGl8KERYOChoWG0JA"));
		try {
			stmt = getDatabase().compileStatement(sqlQuery.toString());
			stmt.bindLong(1 + 0, 300);
			stmt.bindLong(1 + 1, now);
			stmt.bindLong(1 + 2, timestamp);
			stmt.execute();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * The framework calls this once, when the database file is first created, and runs the eleven
	 * statements below in order against db. It has to use db and not getDatabase, because the
	 * cached field is only assigned after getWritableDatabase returns. An exception here leaves
	 * the helper's creation transaction uncommitted.
	 */
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("sChsMCB0MaR0ICwUMaQAPaQcGHWkMEQAaHRppLigkLDppYSAtaQAHHQwODBtpGRsABAgbEGkCDBBlaScoJCxpHQwRHWVpOSgqIiguLBYnKCQsaR0MER1pHAcAGBwMaQYHaQoGBw8FAAodaRsMGQUICgxlaTkoKiIoLiwWKyg6ICppHQwRHWkNDA8IHAUdaQccBQVlaSAkKC4sFjw7JWkdDBEdZWkgJzo9KCUlLC1pAAcdDA4MG2kNDA8IHAUdaXhlaTo9KDs9FiomPCc9aQAHHQwODBtpDQwPCBwFHWl5ZWkvJiUtLDsWIC1pAAcdDA4MG2kNDA8IHAUdaXllaT0mPSglFjo9KDs9FiomPCc9aQAHHQwODBtpDQwPCBwFHWl5ZWk6Jyg5OiEmPRYqJjwnPWkABx0MDgwbaQ0MDwgcBR1peWVpPyAtLCY6ISY9FiomPCc9aQAHHQwODBtpDQwPCBwFHWl5ZWk+LCAuIT1pAAcdDA4MG2kNDA8IHAUdaXllaS0sPSggJRYvJSguaQAHHQwODBtpDQwPCBwFHWl5ZWkoOSIWPDslaR0MER1pDQwPCBwFHWkHHAUFZWk7LCosJz0WOj0oOz0WKiY8Jz1pAAcdDA4MG2kNDA8IHAUdaXllaScmPSAqLCsoOxYvJSguaQAHHQwODBtpDQwPCBwFHWl5ZWk7LComJCQsJy0WLyUoLmkABx0MDgwbaQ0MDwgcBR1peWVpOiomOywWLyUoLmkABx0MDgwbaQ0MDwgcBR1peWVpPSYmJSsoOxYvJSguaQAHHQwODBtpDQwPCBwFHWl4ZWk9JiYlKyg7EWkABx0MDgwbaQ0MDwgcBR1peWVpPSYmJSsoOxBpAAcdDA4MG2kNDA8IHAUdaXllaT0wOSxpAAcdDA4MG2kNDA8IHAUdaXllaSQoJzwoJRYoLS1pAAcdDA4MG2kNDA8IHAUdaXllaTssKiYkJCgnLRYqJic9LCc9aR0MER1pDQwPCBwFHWkHHAUFZWkgJC54Fjw7JWkdDBEdaQ0MDwgcBR1pBxwFBWVpICQuexY8OyVpHQwRHWkNDA8IHAUdaQccBQVlJjsgLCc9KD0gJidpAAcdDA4MG2kNDA8IHAUdaXlg"));
		db.execSQL(sqlQuery.toString());

		// A fresh builder for each statement keeps earlier text from being prepended to the next
		// execSQL call.
		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("KMiM0MCU0USUwMz00UTg3UT8+JVE0KTgiJSJRAxQSHhwcEB8VAh4XBVFZGBVROD8lNDY0I1EhIzg8MCMoUTo0KF1RHxAcFFElNCklXVEBEBIaEBYULh8QHBRRJTQpJVEkPzggJDRRPj9RMj4/Nz04MiVRIzQhPTAyNF1RARASGhAWFC4TEAIYElElNCklUTU0NzAkPSVRPyQ9PV1RGBwQFhQuBAMdUSU0KSVdURceHRUUAy4YFVE4PyU0NjQjUTU0NzAkPSVRQV1RBhQYFhkFUTg/JTQ2NCNRNTQ3MCQ9JVFBXVEYHwIFEB0dFBVROD8lNDY0I1E1NDcwJD0lUUFdURABGi4EAx1RJTQpJVE1NDcwJD0lUT8kPT1dURwQHwQQHS4QFRVROD8lNDY0I1E1NDcwJD0lUUFdUQMUEh4cHBAfFVE4PyU0NjQjUTU0NzAkPSVRQV1RAhIeAxQuFx0QFlE4PyU0NjQjUTU0NzAkPSVRQV1RAxQSHhwcEB8VLhIeHwUUHwVRJTQpJVE1NDcwJD0lUT8kPT1dURgcFkAuBAMdUSU0KSVRNTQ3MCQ9JVE/JD09XVEYHBZDLgQDHVElNCklUTU0NzAkPSVRPyQ9PV0eAxgUHwUQBRgeH1E4PyU0NjQjUTU0NzAkPSVRQVg="));
		db.execSQL(sqlQuery.toString());

		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("GPi84PCk4XSk8PzE4XTQ7XTMyKV04JTQuKS5dDg0YHhQcEQ4SGwldVRQZXTQzKTg6OC9dLS80MDwvJF02OCRRXQ0cHhYcGhgiExwQGF0pOCUpXSgzNCwoOF0yM10+MjM7MTQ+KV0vOC0xPD44UV0UEBwaGCIIDxFdKTglKVFdEg0YEyIIDxFdKTglKVFdHB4JFBITXSk4JSldOTg7PCgxKV0zKDExVA=="));
		db.execSQL(sqlQuery.toString());

		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("iEAEWEgcWcxodFxYLcwAcFQcMAxIQGBIUFgwdEh4WcxwdcyE2MDw+PjI9NyA8NSdzeyMyMDgyNDYMPTI+Nno="));
		db.execSQL(sqlQuery.toString());

		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("JMyI1MSQ1UDk+NDUoUCMgNTM5MTwjPzYkLyAxMzsxNzUvPjE9NVA/PlADABUTGREcAx8WBFBYABETGxEXFS8eER0VWQ=="));
		db.execSQL(sqlQuery.toString());

		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("ULD0qLjsqTyYhKyo3Tz8uLCQuKCowIS4iKk8gIU8IDgIKHE9HHw4MBA4ICjABDgIKRg=="));
		db.execSQL(sqlQuery.toString());

		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("jEwIVEQQVcAQREhwVcDI1ODEmOT8icHg5NHAZHgQVFxUCcAACGR0RAglwGxUJcDElJD85PjMiNT01PiR8cCAxMzsxNzUPPjE9NXAEFQgEfHAxMyQ5Pz5wGR4EFRcVAnAUFRYRBRwEcGB8cDI1Nzk+DyQ5PTVwGR4EFRcVAnAUFRYRBRwEcGB8cDU+NA8kOT01cBkeBBUXFQJwFBUWEQUcBHBgeQ=="));
		db.execSQL(sqlQuery.toString());

		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("4TVxLT1pLLkdASktWLkxLRk9YR0FcUV5PTUVPSUtRQE9DSy5BQC5sa2ZveGdhfC4mfm9tZW9pa1Fgb2NrJw=="));
		db.execSQL(sqlQuery.toString());

		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("IMCE2Mic2Uzo9NzYrUzE2OzIlOjwhLDIwJzo8PVM8PVMRFhsSBRocAVNbEhAHGhwdWg=="));
		db.execSQL(sqlQuery.toString());

		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("4TVxLT1pLLkdASktWLkxLRk9YR0FcUUxLSUdAUVpHQ0suQUAubGtmb3hnYXwuJmxraWdgUXpnY2sn"));
		db.execSQL(sqlQuery.toString());

		sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("6T15JTVhJLFhNTkBJLH9kbX5pLCRlaCxFQlhJS0leLFxeRUFNXlUsR0lVLG15eGNlYm9+aWFpYnggLHxteGQsWElUWCAsaGl/b35lfHhlY2IsWElUWCAsf29jfmksRUJYSUtJXixISUpNWUBYLDwgLHxtb2dta2lTYm1haSxYSVRYICxtfHxTYm1haSxYSVRYICx+Y3hteGVjYixFQlhJS0leLEhJSk1ZQFgsPCAsb2NieGlieFN4dXxpLEVCWElLSV4sSElKTVlAWCw8ICx/eG14eX8sRUJYSUtJXixISUpNWUBYLDwgLHl8YGNtaFN4ZWFpLEVCWElLSV4sSElKTVlAWCw8ICx/ZG1+aXhjLEVCWElLSV4sSElKTVlAWCw8ICx+aXh+ZWl/LEVCWElLSV4sSElKTVlAWCw8ICxpYmhTeGVhaSxFQlhJS0leLEhJSk1ZQFgsPCAseWJlfXlpZWgsRUJYSUtJXixISUpNWUBYLDwgLGFoOSxYSVRYICx/Yn9TeGlhfGBteGksWElUWCAsfGBtdWl+U3l+YCxYSVRYICxlYWtTeX5gLFhJVFggLHplaGljU3l+YCxYSVRYICxoeX5teGVjYixFQlhJS0leLEhJSk1ZQFgsPCU="));
		db.execSQL(sqlQuery.toString());
	}

	/**
	 * Ignores oldVersion and newVersion, so any version change takes the same path: five fixed
	 * statements followed by onCreate on the same db.
	 */
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		db
				.execSQL(AppUtils.toShortName(
						"rDBoHGGgcCQoEDWgBDmgNEAEbHBtoLyklLTs="));
		db
				.execSQL(AppUtils.toShortName(
						"RLDonOEg8KSokLUghLkgtMCE7PDtIGg0LBwUFCQYMGwcOHA=="));
		db.execSQL(AppUtils.toShortName(
				"oEQcaBXUBFBcZEHUcE3UQDRwGAQZ1NzA9NCM8Oic="));
		db
				.execSQL(AppUtils.toShortName(
						"LMiQ5JlYiNzQ6M1Y/MFYzLj8lIiVWBQYTFR8XGgUZEAI="));
		db.execSQL(AppUtils.toShortName(
				"wCR8CHW0ZDA8BCG0EC20IFQQeGR5tPiUsPyg="));
		// Runs the eleven onCreate statements again on the upgraded database, so the upgrade ends
		// with the same statements a fresh install runs.
		onCreate(db);
	}

	/**
	 * Null-tolerant close, so finally blocks work even when rawQuery threw before the cursor
	 * variable was assigned.
	 */
	static void closeCursor(final Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Null-tolerant close for statements, used for the same reason in every finally block that
	 * compiles a statement.
	 */
	static void closeStatement(final SQLiteStatement stmt) {
		if (stmt != null) {
			stmt.close();
		}
	}

	/**
	 * Does nothing when packageName is null; otherwise it binds packageName, eventCode, timestamp
	 * and duration at positions 1 to 4. There is no catch, so insert failures reach the caller
	 * after the statement is closed.
	 */
	public static void saveBehavior(final Behavior behavior) {
		final String packageName = behavior.packageName;
		if (packageName != null) {
			final StringBuilder sqlQuery = new StringBuilder();
			sqlQuery.append(
					AppUtils.toShortName("mHhkEEgUDdx4ZAxh3NTI/NiE+OCV3fyc2NDw2MDIIOTY6Mnt3NjQjPjg5e3c1MjA+OQgjPjoye3cyOTMIIz46Mn53ARYbAhIEd39oe2h7aHtofg=="));

			SQLiteStatement stmt = null;

			try {
				stmt = getDatabase().compileStatement(sqlQuery.toString());
				stmt.bindString(1 + 0, packageName);
				stmt.bindLong(1 + 1, behavior.eventCode);
				stmt.bindLong(1 + 2, behavior.timestamp);
				stmt.bindLong(1 + 3, behavior.duration);

				stmt.executeInsert();
			} finally {
				closeStatement(stmt);
			}
		}
	}

	/**
	 * Delegates with continueAction 1 and every other value 0. Because continueAgain is 0, a
	 * package that hasEntry already reports goes through the eight-value update branch of
	 * saveGameProgress.
	 */
	public static void insertGame(final Game data) {
		saveGameProgress(data, 1, 0, 0, 0, 0);
	}

	/**
	 * Null data is ignored. Otherwise the method picks between two statement texts and binds the
	 * same fourteen values to whichever was chosen, so both texts must have the same placeholder
	 * layout, with the package name at position 14. Failures are printed and swallowed.
	 */
	public static void insertGameWithFlags(final Game data, final int ok,
			final int thumbnail, final int mayor, final int minor) {
		if (data != null) {
			SQLiteStatement stmt = null;

			final StringBuilder insertQuery = new StringBuilder();
			insertQuery.append(
					AppUtils.toShortName("OHBsGEAcBVRwbARpVBxAWGhgYFBsRBhoTAVVdGxQYEFlVGBQbABQZKhQREVlVBRQWHhQSECoXFAYcFllVHBgUEhAqAAcZWVUCEBwSHQFZVRwbBgEUGRkQEVlVFAUeKgAHGVlVBxAWGhgYFBsRWVUGFhoHECoTGRQSWVUHEBYaGBgUGxEqFhobARAbAVlVHBgSRCoABxlZVRwYEkcqAAcZWVUaBxwQGwEUARwaG1lVBRQWHhQSECobFBgQXFUjNDkgMCZVXUpZSllKWUpZSllKWUpZSllKWUpZSllKWUpZSlw="));

			try {
				String query = insertQuery.toString();
				// an existing entry gets updated instead of inserted
				if (existsIn(data.getPackageName(),
						AppUtils.toShortName("JAhUTHx0dER4UAx8WBA=="))) {
					// The existence check uses the same toShortName fragment as isRecorded and
					// deleteRecord, so this switches on the same rows those methods look at.
					final StringBuilder updateQuery = new StringBuilder();
					updateQuery
							.append(
									AppUtils.toShortName("3fHltaH1sKXtsamZkZGhnbXpmb30pemx9KWdoZGw0NiUpZGhnfGhlVmhtbTQ2JSl5aGpiaG5sVmtoemBqNDYlKWBkaG5sVnx7ZTQ2JSl+bGBuYX00NiUpYGd6fWhlZWxtNDYlKWh5YlZ8e2U0NiUpe2xqZmRkaGdtNDYlKXpqZntsVm9laG40NiUpe2xqZmRkaGdtVmpmZ31sZ300NiUpYGRuOFZ8e2U0NiUpYGRuO1Z8e2U0NiUpZntgbGd9aH1gZmc0Nil+YWx7bCl5aGpiaG5sVmdoZGw0Ng=="));
					query = updateQuery.toString();
				}

				// query now holds either the insert text built above or the update text, depending
				// on the existsIn result.
				stmt = getDatabase().compileStatement(query);

				// Positions 1 to 14 take, in order: label, minor, mayor string, thumbnail URL, ok,
				// thumbnail int, download URL, mayor int, reloadCache(), source tag, the two
				// labels, the extra int, and the package name.
				stmt.bindString(1 + 0, data.getLabel());
				stmt.bindLong(1 + 1, minor);
				stmt.bindString(1 + 2, data.getMayor());
				stmt.bindString(1 + 3, data.getThumbnailUrl());
				stmt.bindLong(1 + 4, ok);
				stmt.bindLong(1 + 5, thumbnail);
				stmt.bindString(1 + 6, data.getDownloadUrl());
				stmt.bindLong(1 + 7, mayor);
				stmt.bindLong(1 + 8, data.reloadCache());
				stmt.bindString(1 + 9, data.getSourceTag());
				stmt.bindString(1 + 10, data.getLabelOne());
				stmt.bindString(1 + 11, data.getLabelTwo());
				stmt.bindLong(1 + 12, data.getExtraInt());
				stmt.bindString(1 + 13, data.getPackageName());

				stmt.execute();
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				closeStatement(stmt);
			}
		}
	}

	/**
	 * Three paths. If hasEntry is false, it inserts eighteen values. If an entry exists and
	 * continueAgain is 1, it updates with eleven values. If an entry exists and continueAgain is
	 * anything else, it updates with eight. data must be non-null, since getPackageName is called
	 * first. The two update paths catch exceptions; the insert path lets them propagate.
	 */
	public static void saveGameProgress(final Game data,
			final int continueAction, final int currentProgress,
			final int startProgress, final int alternateAction,
			final int continueAgain) {
		final String packageName = data.getPackageName();
		if (hasEntry(packageName)) {
			if (continueAgain == 1) {
				// Values are read from data up front; this branch writes neither the label nor the
				// snapshot and video counts, which only the other two paths bind.
				final int majorId = data.reloadCache();
				final String modifiedUrl = data.getSourceTag();
				final String タイトル = data.getLabelOne();
				final String s = data.getLabelTwo();
				final int type = data.getExtraInt();

				final StringBuilder updateQuery = new StringBuilder();
				updateQuery
						.append(
								AppUtils.toShortName("7eH1pbHloLWpsYGh+LX5oeS16aGRqZXkwMiEtaWh5bGRhUmthbGowMiEtY2J5ZG5ob2x/UmthbGowMiEtf2huYmBgaGNpUmthbGowMiEtfm5if2hSa2FsajAyIS15dH1oMDIhf2huYmBgbGNpUm5iY3loY3kwMiFkYGo8Unh/YTAyIWRgaj9SeH9hMDIhYn9kaGN5bHlkYmMwMi16ZWh/aC19bG5mbGpoUmNsYGgwMg=="));
				SQLiteStatement stmt = null;

				try {
					stmt = getDatabase().compileStatement(
							updateQuery.toString());

					stmt.bindLong(1 + 0, currentProgress);
					stmt.bindLong(1 + 1, startProgress);
					stmt.bindLong(1 + 2, alternateAction);
					// Positions 4 and 6 both end up as 1 here, because this branch runs only when
					// continueAgain is 1.
					stmt.bindLong(1 + 3, continueAgain);
					stmt.bindLong(1 + 4, majorId);
					stmt.bindLong(1 + 5, ((continueAgain == 1) ? 1 : 0));
					stmt.bindString(1 + 6, modifiedUrl);
					stmt.bindString(1 + 7, タイトル);
					stmt.bindString(1 + 8, s);
					stmt.bindLong(1 + 9, type);
					// The package name is always the final parameter; the update text depends on
					// it being in position 11.
					stmt.bindString(1 + 10, packageName);

					stmt.execute();
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					closeStatement(stmt);
				}

			} else {
				// Here continueAction is bound at position 6, while currentProgress,
				// startProgress, alternateAction and continueAgain are not written at all.
				final StringBuilder updateQuery = new StringBuilder();
				updateQuery
						.append(
								AppUtils.toShortName("hJyI2MyY3cjUzPzchciE3JnI8Mz83b21+cjs/MzU3DScgPm9tfnIiMzE5MzU3DTAzITsxb21+ciE8MyIhOj0mDTE9Jzwmb21+ciQ7Njc9ITo9Jg0xPSc8Jm9tfnI7PCEmMz4+NzZvbX5yITE9IDcNND4zNW9tfnImPT0+MDMgDTQ+MzVvY3IlOjcgN3IiMzE5MzU3DTwzPzdvbQ=="));

				SQLiteStatement statement = null;
				try {
					statement = getDatabase().compileStatement(
							updateQuery.toString());

					statement.bindString(1 + 0, data.getLabel());
					statement.bindString(1 + 1, data.getThumbnailUrl());
					statement.bindString(1 + 2, data.getMayor());
					statement.bindLong(1 + 3, data.snapshotCount);
					statement.bindLong(1 + 4, data.videoshotCount);
					statement.bindLong(1 + 5, continueAction);
					statement.bindLong(1 + 6, data.reloadCache());
					statement.bindString(1 + 7, data.getPackageName());

					statement.execute();
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					closeStatement(statement);
				}
			}
		} else {
			// Insert path with eighteen placeholders. Position 14 gets 1 only when continueAgain
			// is 1; for example continueAgain 2 gives position 12 the value 2 and position 14 the
			// value 0.
			final StringBuilder sqlQuery = new StringBuilder();
			sqlQuery.append(
					AppUtils.toShortName("1QkVYTllfK0JFX0QrbGpmbngrI2VqZm4nK3tqaGBqbG5UZWpmbicrYmZqbG5UfnlnJyt7amhgamxuVGlqeGJoJyt4ZWp7eGNkf1RoZH5lfycrfWJvbmR4Y2R/VGhkfmV/JytiZXh/amdnbm8nK3xuYmxjfycrb25/amJnVG1namwnK2p7YFR+eWcnK2Vkf2JobmlqeVRtZ2psJyt5bmhkZmZuZW9UbWdqbCcreGhkeW5UbWdqbCcrf3J7bid5bmhkZmZqZW9UaGRlf25lfydiZmw6VH55ZydiZmw5VH55ZydkeWJuZX9qf2JkZSIrXUpHXk5YKyM0JzQnNCc0JzQnNCc0JzQnNCc0JzQnNCc0JzQnNCc0JzQnNCI="));

			SQLiteStatement statement = null;
			try {
				statement = getDatabase().compileStatement(sqlQuery.toString());

				statement.bindString(1 + 0, data.getLabel());
				statement.bindString(1 + 1, data.getPackageName());
				statement.bindString(1 + 2, data.getThumbnailUrl());
				statement.bindString(1 + 3, data.getMayor());
				statement.bindLong(1 + 4, data.snapshotCount);
				statement.bindLong(1 + 5, data.videoshotCount);
				statement.bindLong(1 + 6, continueAction);
				statement.bindLong(1 + 7, currentProgress);
				statement.bindLong(1 + 8, startProgress);
				statement.bindString(1 + 9, data.getDownloadUrl());
				statement.bindLong(1 + 10, alternateAction);
				statement.bindLong(1 + 11, continueAgain);
				statement.bindLong(1 + 12, data.reloadCache());
				statement.bindLong(1 + 13, ((continueAgain == 1) ? 1 : 0));
				statement.bindString(1 + 14, data.getSourceTag());
				statement.bindString(1 + 15, data.getLabelOne());
				statement.bindString(1 + 16, data.getLabelTwo());
				statement.bindLong(1 + 17, data.getExtraInt());

				// The new row id is discarded, and there is no catch, so a failed insert reaches
				// the caller.
				statement.executeInsert();
			} finally {
				closeStatement(statement);
			}
		}
	}

	/**
	 * Binds the four SpecialSoft strings in the order packageName, imageUrl, url, action; getItem
	 * reads them back in the same order. A null field makes bindString throw, and that exception
	 * reaches the caller.
	 */
	public static void saveItem(final SpecialSoft spot) {
		final StringBuilder insertQuery = new StringBuilder();
		insertQuery
				.append(AppUtils
						.toShortName("KOD8iNCMlUTg/JT5RAgEUEhgQHQIeFwVRWQEQEhoQFhQuHxAcFF1RGBwQFhQuBAMdXVEeARQfLgQDHV1REBIFGB4fWFEnMD0kNCJRWU5dTl1OXU5Y"));
		SQLiteStatement stmt = null;
		try {
			stmt = getDatabase().compileStatement(insertQuery.toString());
			stmt.bindString(1 + 0, spot.packageName);
			stmt.bindString(1 + 1, spot.imageUrl);
			stmt.bindString(1 + 2, spot.url);
			stmt.bindString(1 + 3, spot.action);
			stmt.executeInsert();
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Binds currentProgress, startProgress and packageName at positions 1 to 3. There is no catch,
	 * so failures propagate after the statement is closed.
	 */
	public static void updateStatus(final String packageName,
			final int currentProgress, final int startProgress) {
		final StringBuilder updateQuery = new StringBuilder();
		updateQuery
				.append(
						AppUtils.toShortName("rPTgsKTwtaC8pJS07aDstPGg8JyckKik6EGh1aHdkaDwnJyQqKToRaHVod2g/IC06LWg4KSsjKS8tFyYpJS11dw=="));
		SQLiteStatement statement = null;

		try {
			statement = getDatabase().compileStatement(updateQuery.toString());
			statement.bindLong(1 + 0, currentProgress);
			statement.bindLong(1 + 1, startProgress);
			statement.bindString(1 + 2, packageName);
			statement.execute();
		} finally {
			closeStatement(statement);
		}
	}

	/**
	 * Binds the given timestamp, the fixed value 200, and the package name. The caller chooses the
	 * timestamp's units; errors are printed and swallowed.
	 */
	public static void updateTimestamp(final String packageName,
			final long timestamp) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery
				.append(
						AppUtils.toShortName("BDQgcGQwdWAsQGQodWAsdDFgNFhEJDR0RHEVHVFgLDBkMDQtFR1gPEB0KHVgVHE1FRw=="));
		SQLiteStatement stmt = null;
		try {
			stmt = getDatabase().compileStatement(sqlQuery.toString());
			stmt.bindLong(1 + 0, timestamp);
			stmt.bindLong(1 + 1, 200);
			stmt.bindString(1 + 2, packageName);
			stmt.execute();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Joins column 0 of every row with "|". Rows "a" and "b" produce "a|b|" in the builder, and
	 * the trailing separator is then removed, giving "a|b". No rows give an empty string.
	 * Exceptions reach the caller.
	 */
	public static String joinNames() {
		Cursor cursor = null;
		final String sqlQuery = AppUtils
				.toShortName("2e21kbWt8KHhpa2Npb21XZmllbShuemdlKG9pZW17KGd6bG16KGpxKHt8aXp8V2tnfWZ8KGxte2skKHxnfGlkV3t8aXp8V2tnfWZ8KGxte2soZGFlYXwoOjg=");
		final StringBuilder builder = new StringBuilder();
		try {
			cursor = getDatabase().rawQuery(sqlQuery, null);
			while (cursor.moveToNext()) {
				// StringBuilder.append writes a null column as the text "null", so a null value
				// becomes part of the joined string.
				builder.append(cursor.getString(0)).append("|");
			}
		} finally {
			closeCursor(cursor);
		}
		String tag = builder.toString();
		// Only one trailing separator is removed; it is always the one added after the last row.
		tag = (tag.endsWith("|")) ? tag.substring(0, tag.length() - 1) : tag;
		return tag;
	}

	/**
	 * Writes counter.count and counter.total at positions 1 and 2 and the package name at position
	 * 3; getStats and loadStats read the same two fields back. Failures propagate.
	 */
	public static void updateStats(final String packageName,
			final CheckinCounter counter) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery
				.append(
						AppUtils.toShortName("KBAEVEAUUURYQHBQCUQIUBVECBRADBS4SHgQfBUxOXVEFHgUQHS4CBRADBS4SHgQfBUxOXQMUEhQfBS4CBRADBS4SHgQfBUwDFBIUHwUuAgUQAwUuEh4EHwVaQFEGGRQDFFEBEBIaEBYULh8QHBRMTg=="));
		SQLiteStatement statement = null;
		try {
			statement = getDatabase().compileStatement(sqlQuery.toString());

			statement.bindLong(1 + 0, counter.count);
			statement.bindLong(1 + 1, counter.total);
			statement.bindString(1 + 2, packageName);

			statement.execute();
		} finally {
			closeStatement(statement);
		}
	}

	/**
	 * Existence check using the same fragment as deleteByName and hasItem.
	 */
	public static boolean hasEntry(final String packageName) {

		return existsIn(packageName, AppUtils.toShortName("rLyklLTs="));
	}

	/**
	 * Builds prefix + tag + suffix, binds the package name at the single placeholder, and returns
	 * true when the scalar result is greater than 0. Every caller in this class passes a
	 * toShortName constant as tag. If the query yields no row, simpleQueryForLong throws
	 * SQLiteDoneException, and nothing here catches it.
	 */
	private static boolean existsIn(final String packageName, final String tag) {

		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(AppUtils.toShortName("dDRsSGx0Kfj0xKzAqdnR3fhgMERN+eQ=="));
		sqlQuery.append(tag).append(AppUtils.toShortName("EWF8oNzotOl8PHhwUHhgaIBEeEhpfQl9A"));

		SQLiteStatement stmt = null;
		try {
			stmt = getDatabase().compileStatement(sqlQuery.toString());
			stmt.bindString(1 + 0, packageName);
			return stmt.simpleQueryForLong() > 0;
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Returns true when the scalar count is 0 or negative. It also returns true when compiling or
	 * running the query throws, because the catch falls through to the final return.
	 */
	public static boolean isTableEmpty() {

		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(AppUtils.toShortName("QOC4nLig/SwgEHgUfQ0FCSy05JCZLCwwKBg4YCw=="));

		SQLiteStatement statement = null;
		try {
			statement = getDatabase().compileStatement(sqlQuery.toString());
			return statement.simpleQueryForLong() <= 0;
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(statement);
		}
		return true;
	}

	/**
	 * Same existence check as hasEntry, run with a different fragment.
	 */
	public static boolean hasBehavior(final String packageName) {
		return existsIn(packageName, AppUtils.toShortName("EDA8aHBYeEwwQGQs="));
	}

	/**
	 * Fixed statement with no parameters; exceptions reach the caller.
	 */
	public static void resetTable() {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(AppUtils.toShortName("eKi87Pis6fzg+Mjosfyw6K38sKz4tKwA8MCoxK39if28="));
		getDatabase().execSQL(sqlQuery.toString());
	}

	/**
	 * The key is appended as text, not bound; a null Long appends "null".
	 */
	public static void deleteById(final Long key) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("zJCUsJTQlYCYyLy1gIiUoITYpLzJgNyglMiVgIiUnKS4fNCktJWB8YA=="))
				.append(key);

		getDatabase().execSQL(sqlQuery.toString());
	}

	/**
	 * Delete keyed by package name, using the same fragment as hasEntry.
	 */
	public static void deleteByName(final String packageName) {
		execDelete(packageName, AppUtils.toShortName("rLyklLTs="));
	}

	/**
	 * Delete keyed by package name, using the same fragment as isRecorded and the
	 * insertGameWithFlags existence check.
	 */
	public static void deleteRecord(final String packageName) {
		execDelete(packageName, AppUtils.toShortName("JAhUTHx0dER4UAx8WBA=="));
	}

	/**
	 * Never returns null: findGame falls back to a Game built from the package name alone.
	 */
	public static Game getGame(final String packageName) {
		return findGame(packageName);
	}

	/**
	 * The id is appended to RECORD_TABLE as text. The first row, if any, is mapped by toRecord.
	 * Null is returned when there is no row or when anything throws, because exceptions are caught
	 * and printed.
	 */
	public static GameRecord getRecord(final long recordId) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(GameDatabase.RECORD_TABLE).append(
				AppUtils.toShortName("yNi0qMjYmKidjfmM="))
				.append(recordId);

		GameRecord record = null;
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), null);
			if (cursor.moveToNext()) {
				record = toRecord(cursor);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return record;
	}

	/**
	 * Collects column 0 of every row into a LinkedList in cursor order. No rows give an empty
	 * list, and exceptions propagate.
	 */
	public static LinkedList loadNames() {
		Cursor cursor = null;
		final String sqlQuery = AppUtils
				.toShortName("uHAoDCgwbbz8uLCQuKCoQIS4iKm8JHQACby8oLiIqPC9vGAcKHQpvJiE8Oy4jIyorb3Jvfm8uIStvOyAgIy0uPRApIy4ob3Jvfg==");
		final LinkedList names = new LinkedList();
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), null);
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			closeCursor(cursor);
		}

		return names;
	}

	/**
	 * Builds Game objects from ITEM_TABLE rows using a different column layout from toGame.
	 * Constructor arguments 4, 6, 8 and 9 come from columns 5, 3, 4 and 6. Arguments 5, 7 and 10
	 * to 14 are fixed at 0, and argument 15 is fixed at 2. Columns 7 to 10 fill the last four
	 * arguments.
	 */
	public static List loadGamesByType(final int majorId) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(ITEM_TABLE);
		sqlQuery.append(AppUtils.toShortName("CHxYVHRwLJhAdRA==")).append(majorId);
		sqlQuery.append(
				AppUtils.toShortName("PSgUYDg8YSggTSh0PAw0CHkoODxkJ"));
		Cursor cursor = null;

		final List names = new ArrayList();
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), // query
					null // params
			);
			while (cursor.moveToNext()) {
				final Game game = new Game(cursor.getString(0), cursor
						.getString(1), cursor.getString(2), cursor.getInt(5), 0,
						cursor.getString(3), 0, cursor.getInt(4), cursor
								.getInt(6), 0, 0, 0, 0, 0, 2, cursor
								.getString(7), cursor.getString(8), cursor
								.getString(9), cursor.getInt(10));

				names.add(game);
			}
		} finally {
			closeCursor(cursor);
		}

		return names;
	}

	/**
	 * Splices tag between two fixed fragments and passes the package name through execSQL's bind
	 * arguments; a failure throws to the caller.
	 */
	private static void execDelete(final String packageName,
			final String tag) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(AppUtils.toShortName("lEhMaEwITdhAEGRt2"));
		sqlQuery.append(tag).append(
				AppUtils.toShortName(
						"SST4hLDssSRkICgIIDgw2BwgEDElUSVY="));
		final String[] params = { packageName };
		getDatabase().execSQL(sqlQuery.toString(), params);
	}

	/**
	 * Existence check with the same fragment that isFlagged, hasRecord and deleteRecord use.
	 */
	public static boolean isRecorded(final String packageName) {

		return existsIn(packageName, AppUtils.toShortName("JAhUTHx0dER4UAx8WBA=="));
	}

	/**
	 * Maps twenty columns positionally. Any change to the column order behind RECORD_TABLE shifts
	 * every argument, because nothing is looked up by name.
	 */
	private static GameRecord toRecord(final Cursor cursor) {

		return new GameRecord(cursor.getLong(0), cursor.getString(1), cursor
				.getString(2), cursor.getLong(3), cursor.getString(4), cursor
				.getString(5), cursor.getInt(6), cursor.getInt(7), cursor
				.getInt(8), cursor.getLong(9), cursor.getInt(10), cursor
				.getInt(11), cursor.getLong(12), cursor.getLong(13), cursor
				.getString(14), cursor.getString(15), cursor.getString(16),
				cursor.getString(17), cursor.getString(18), cursor.getInt(19));
	}

	/**
	 * Starts from new Game(packageName) so that a missing row still returns an object. Only the
	 * first matching row is mapped by toGame; any further rows are ignored, and exceptions
	 * propagate.
	 */
	private static Game findGame(final String packageName) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(GAME_TABLE).append(
				AppUtils.toShortName("BCBkbExkfHScWGRUdWEVYRw=="));
		final String[] params = { packageName };
		Game game = new Game(packageName);
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), params);
			if (cursor.moveToNext()) {
				game = toGame(cursor);
			}
		} finally {
			closeCursor(cursor);
		}
		return game;
	}

	/**
	 * The statement is built from three fragments. The middle one is the same constant that
	 * isFlagged uses as its column fragment and checkStatus uses as its table fragment, and both
	 * of those treat a value of 1 as set. Here 1 is bound at position 1 and the package name at
	 * position 2.
	 */
	public static void setFlag(final String packageName) {
		final StringBuilder insertQuery = new StringBuilder();
		insertQuery
				.append(
						AppUtils.toShortName("1fntvan9uK2xqZm54K3hufys="))
				.append(AppUtils.toShortName("aNjo1Ljo3BDo/Pw==")).append(
						AppUtils.toShortName("WUFJNGgUIHwhNHQwOBgwKCDIDDAAIUFI="));

		SQLiteStatement stmt = null;

		try {
			stmt = getDatabase().compileStatement(insertQuery.toString());
			stmt.bindLong(1 + 0, 1);
			stmt.bindString(1 + 1, packageName);

			stmt.execute();
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Maps the string in column 2 to a CheckinCounter holding columns 0 and 1. HashMap.put means a
	 * repeated key keeps only the last row's counts. After an exception, the entries gathered so
	 * far are returned.
	 */
	public static HashMap loadStats() {
		Cursor cursor = null;

		final HashMap loader = new HashMap();
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery
				.append(
						AppUtils.toShortName("OJjA5MDYhVQYBFAcBKhYaABsBWVUBGgEUGSoGARQHASoWGgAbAVlVBRQWHhQSECobFBgQVTMnOjhVFRIUGBAGFVUCHRAHEFUGARQHASoWGgAbAVVLVUU="));
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), null);
			while (cursor.moveToNext()) {
				final CheckinCounter counter = new CheckinCounter();
				counter.count = cursor.getInt(0);
				counter.total = cursor.getInt(1);

				loader.put(cursor.getString(2), counter);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return loader;
	}

	/**
	 * Always returns a CheckinCounter. Its fields stay as constructed when no row matches or when
	 * the query throws.
	 */
	public static CheckinCounter getStats(final String packageName) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery
				.append(
						AppUtils.toShortName("sGgwFDAodaTo9KDs9FiomPCc9ZWk9Jj0oJRY6PSg7PRYqJjwnPWkPGwYEaSkuKCQsOilpPiEsOyxpOSgqIiguLBYnKCQsaXRpdg=="));
		final String[] params = { packageName };
		final CheckinCounter loader = new CheckinCounter();
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), params);
			if (cursor.moveToNext()) {
				loader.count = cursor.getInt(0);
				loader.total = cursor.getInt(1);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return loader;
	}

	/**
	 * Delegates to matchesCount, so the result is true only when the first column of the first row
	 * equals exactly 1.
	 */
	public static boolean checkStatus(final String packageName) {
		return matchesCount(packageName, AppUtils.toShortName("aNjo1Ljo3BDo/Pw=="));
	}

	/**
	 * Runs through countQuery, which binds 200 and 400 to the two placeholders.
	 */
	public static int countItems() {
		return countQuery(AppUtils
				.toShortName("LBRMaExUCVhsXDl4SAwQXAh8ZGF9WEAQZG1YFHhcEE1YBHhMEE1YFAhcCAwVIS0lWFxgSVgUCFwIDBUpJ"));
	}

	/**
	 * Same two bound values as countItems, so both counts filter on the same pair that loadRecords
	 * passes as strings.
	 */
	public static int countRecords() {
		return countQuery(AppUtils
				.toShortName("NBxEYERcAVBcbARoAXF5dVBIGGxlUBxwVBhFUAxwRBhFUBwAVAAEHSklLVBUaEFQHABUAAQdISw=="));
	}

	/**
	 * The ver fragment here is not the special constant in matchesRecord, so a match requires the
	 * read value to be 1.
	 */
	public static boolean hasItem(final String packageName) {

		return matchesRecord(packageName, AppUtils.toShortName("LBBMVGRsbExgSKRAaFxE="),
				AppUtils.toShortName("rLyklLTs="));
	}

	/**
	 * Reads the four SpecialSoft fields in the order saveItem writes them. Returns null when no
	 * row matches, and exceptions propagate.
	 */
	public static SpecialSoft getItem(final String packageName) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery
				.append(AppUtils
						.toShortName("BCx0UHRsMWAgZGxMZHx0nFhkVHVRYERUZHx0nDQoUVFgXCB0WJw0KFFRYGRsMERcWWB4KFxVYCwgdGxEZFAsXHgxYDxAdCh1YCBkbExkfHScWGRUdWEVYRw=="));
		SpecialSoft spot = null;
		final String[] params = { packageName };
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), params);

			if (cursor.moveToNext()) {
				spot = new SpecialSoft(); 
				spot.packageName = cursor.getString(0);
				spot.imageUrl = cursor.getString(1);
				spot.url = cursor.getString(2);
				spot.action = cursor.getString(3);
			}
		} finally {
			closeCursor(cursor);
		}
		return spot;
	}

	/**
	 * The values 200 and 400 are passed as rawQuery string arguments, the same numbers countQuery
	 * binds as longs. Every row goes through toRecord.
	 */
	public static List loadRecords() {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(RECORD_TABLE);
		sqlQuery.append(
				AppUtils.toShortName("iICcyJyYgbW5sczI9N3MgJzInJiBvbHM8ITc2IXMxKnM3JiEyJzo8PXM3NiAwcz86Pjonc2JjYw=="));
		final List loader = new ArrayList();
		final String[] params = { String.valueOf(200), String.valueOf(400) };
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), params);
			while (cursor.moveToNext()) {
				loader.add(toRecord(cursor));
			}
		} finally {
			closeCursor(cursor);
		}
		return loader;
	}

	/**
	 * Fixed statement with no parameters; exceptions reach the caller.
	 */
	public static void dropTables() {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("sDQwFDB0MaQ8bBgRpOjksKiAoJTomLz0="));
		getDatabase().execSQL(sqlQuery.toString());
	}

	/**
	 * Reads through queryRecord and returns true only when the first column equals 1; no row or
	 * any exception returns false. It does not apply the zero rule that matchesRecord uses for
	 * this same ver constant.
	 */
	public static boolean isFlagged(final String packageName) {
		final String tag = AppUtils.toShortName("aNjo1Ljo3BDo/Pw==");
		final String ver = AppUtils.toShortName("JAhUTHx0dER4UAx8WBA==");
		Cursor cursor = null;
		try {
			cursor = queryRecord(packageName, tag, ver);
			if (!cursor.moveToNext()) {
				return false;
			}
			final int FLAG = cursor.getInt(0);
			return FLAG == 1;
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * Fixed statement with no parameters; exceptions reach the caller.
	 */
	public static void clearTable() {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery
				.append(AppUtils
						.toShortName("EOzozOis6XzktMDJfDRocEBISHhEbDBAZC18oNzotOl8NGhwQEhIeERtfQl9O"));
		getDatabase().execSQL(sqlQuery.toString());
	}

	/**
	 * Binds 200 and 400 at positions 1 and 2 and returns the scalar result, or 0 if anything
	 * throws. The int cast keeps only the low 32 bits, so a count above Integer.MAX_VALUE would
	 * not be returned as is.
	 */
	private static int countQuery(final String sqlQuery) {
		SQLiteStatement stmt = null;
		int count = 0;
		try {
			stmt = getDatabase().compileStatement(sqlQuery);
			stmt.bindLong(1 + 0, 200);
			stmt.bindLong(1 + 1, 400);
			count = (int) stmt.simpleQueryForLong();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(stmt);
		}
		return count;
	}

	/**
	 * Builds prefix + ver + suffix and binds the package name. A first-column value of 1 gives
	 * true, and a value of 2 or 0 gives false, as do no row and any exception.
	 */
	private static boolean matchesCount(final String packageName, final String ver) {
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(AppUtils.toShortName("NJzE4MTcgVA==")).append(ver).append(
				AppUtils.toShortName("6LEpeQ0EsbGttYWl/bCx7ZGl+aSx8bW9nbWtpU2JtYWksMSwz"));
		final String[] params = { packageName };
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sqlQuery.toString(), params);
			if (!cursor.moveToNext()) {
				return false;
			}

			final int FLAG = cursor.getInt(0);
			return FLAG == 1;
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * The result depends on ver. With the special constant, hasRecord returns true for a stored 0
	 * and false for 1. With any other fragment, as in hasItem, only 1 counts.
	 */
	private static boolean matchesRecord(final String packageName, final String tag,
			final String ver) {
		Cursor cursor = null;
		try {
			cursor = queryRecord(packageName, tag, ver);
			if (!cursor.moveToNext()) {
				return false;
			}
			// for this source a zero value counts as a match
			if (AppUtils.toShortName("JAhUTHx0dER4UAx8WBA==").equals(ver)) {
				final int EXISTS = cursor.getInt(0);
				return EXISTS == 0;
			}
			final int FLAG = cursor.getInt(0);
			return FLAG == 1;
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * Returns an open cursor that the caller owns and must close; isFlagged and matchesRecord both
	 * close it in finally. Both tag and ver are spliced into the text, and only the package name
	 * is bound.
	 */
	private static Cursor queryRecord(final String packageName,
			final String tag, final String ver) {
		final String[] params = { packageName };
		final StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				AppUtils.toShortName("NJzE4MTcgVA=="))
				.append(tag).append(
						AppUtils.toShortName("gfRsPEhB9PQ=="))
				.append(ver).append(
						AppUtils
								.toShortName("jMHAnODUiNXAgMTM7MTc1Dz4xPTVwbXBv"));
		return getDatabase().rawQuery(sqlQuery.toString(), params);
	}

	/**
	 * Synchronized on the class, so concurrent first calls create only one helper and handle. The
	 * handle is opened with the application context from Application.getContext(), and
	 * setLockingEnabled runs once, right after the open.
	 */
	private static synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			database = new GameDatabase(Application.getContext())
					.getWritableDatabase();
			database.setLockingEnabled(true);
		}
		return database;
	}

	/**
	 * Uses the special ver constant, so matchesRecord treats a stored 0 as a match here.
	 */
	public static boolean hasRecord(final String packageName) {
		return matchesRecord(packageName, AppUtils.toShortName("nJjE3Ozk5NTow"),
				AppUtils.toShortName("JAhUTHx0dER4UAx8WBA=="));
	}

	/**
	 * Maps columns 0 to 18 in order to the Game constructor. Strings are read at 0 to 2, 5 and 15
	 * to 17, and ints at every other position. This layout differs from the one loadGamesByType
	 * uses.
	 */
	private static Game toGame(final Cursor cursor) {

		return new Game(cursor.getString(0), cursor.getString(1), cursor
				.getString(2), cursor.getInt(3), cursor.getInt(4), cursor
				.getString(5), cursor.getInt(6), cursor.getInt(7), cursor
				.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor
				.getInt(11), cursor.getInt(12), cursor.getInt(13), cursor
				.getInt(14), cursor.getString(15), cursor.getString(16), cursor
				.getString(17), cursor.getInt(18));
	}
}
