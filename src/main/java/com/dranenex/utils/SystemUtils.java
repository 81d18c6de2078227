/*
 * The app's storage and system calls. Games live in a SQLite database, one row per ROM file; the
 * open database is closed by closeDb and every other call reopens it. Each platform's emulator
 * package, app name, enabled flag and ROM folders live in the default SharedPreferences under
 * "<platform>_package", "_appName", "_enabled" and "_folders".
 */
package com.dranenex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dranenex.models.ActivityInfo;
import com.dranenex.models.Game;
import com.dranenex.models.Platforms;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemUtils {

	public static final String TAG = "SystemUtils";
	public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

	/**
	 * The cursor in queryGames reads columns by position, so this order is binding: index 0 is id,
	 * 1 name, 2 gameId, and so on to 8 filePath; reordering the array without changing those
	 * getString and getInt calls would misread every row.
	 */
	static final String TABLE = "games";
	static final String[] COLUMNS = {"id", "name", "gameId", "platform", "summary", "rating", "imagePath", "thumbPath", "filePath"};

	/**
	 * Shared by every static call. It is null until initializeDatabase has run, so database() and
	 * everything built on it needs that call first.
	 */
	static GameDatabaseHelper helper;

	static class GameDatabaseHelper extends SQLiteOpenHelper {
		GameDatabaseHelper(Context context) {
			// Version 1 with an empty onUpgrade: raising the version number alone would leave an
			// existing table exactly as it is.
			super(context, "games.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT gives each insert a new id that addGame stores back in game.id.
			// Nothing here makes filePath unique, so updateGame rewrites every row that shares a
			// path.
			db.execSQL("CREATE TABLE games (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, gameId INTEGER, platform TEXT,"
					+ " summary TEXT, rating INTEGER, imagePath TEXT, thumbPath TEXT, filePath TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * The previous helper is closed before it is replaced, so a repeated call does not leave its
	 * connection open. Opening the database here creates the table at once rather than on the
	 * first query.
	 */
	public static synchronized void initializeDatabase(Context context) {
		closeDb();
		helper = new GameDatabaseHelper(context);
		helper.getWritableDatabase();
	}

	/**
	 * The helper keeps one open database and opens it again after closeDb.
	 */
	static SQLiteDatabase database() {
		return helper.getWritableDatabase();
	}

	public static synchronized void closeDb() {
		if (helper != null)
			helper.close();
	}

	public static synchronized ArrayList<Game> getAllGamesForPlatform(String platform) {
		return queryGames("platform = ?", platform);
	}

	/**
	 * The name must match exactly, since SQLite compares TEXT case-sensitively by default. When
	 * several rows share it, the first in case-insensitive order wins. Null when no row matches.
	 */
	public static synchronized Game getGameByName(String name) {
		ArrayList<Game> games = queryGames("name = ?", name);
		return games.isEmpty() ? null : games.get(0);
	}

	static ArrayList<Game> queryGames(String selection, String argument) {
		ArrayList<Game> games = new ArrayList<Game>();
		// The selection holds one placeholder, bound to argument. Sorting with NOCASE puts "apple"
		// before "Banana", where a plain sort would put it after.
		Cursor cursor = database().query(TABLE, COLUMNS, selection, new String[]{argument}, null, null, "name COLLATE NOCASE");
		while (cursor.moveToNext()) {
			Game game = new Game(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4),
					cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
			// The id is set after construction because the Game constructor takes no id.
			game.id = cursor.getLong(0);
			games.add(game);
		}
		cursor.close();
		return games;
	}

	/**
	 * id is left out, so insert lets SQLite assign it and update never changes a row's id.
	 */
	static ContentValues values(Game game) {
		ContentValues values = new ContentValues();
		values.put("name", game.name);
		values.put("gameId", game.gameId);
		values.put("platform", game.platform);
		values.put("summary", game.summary);
		values.put("rating", game.rating);
		values.put("imagePath", game.imagePath);
		values.put("thumbPath", game.thumbPath);
		values.put("filePath", game.filePath);
		return values;
	}

	public static synchronized void addGame(Game game) {
		// SQLiteDatabase.insert returns -1 when the row cannot be written, and that value is then
		// stored in game.id.
		game.id = database().insert(TABLE, null, values(game));
	}

	/**
	 * Rewrites the record of the ROM at game.filePath with the game's other fields.
	 */
	public static synchronized void updateGame(Game game) {
		// Because rows are matched by path and not by id, the stored name can change freely. A
		// Game whose path has no row writes nothing.
		database().update(TABLE, values(game), "filePath = ?", new String[]{game.filePath});
	}

	public static synchronized void deleteGame(Game game) {
		// Unlike updateGame, this matches by row id, so the Game must carry the id that addGame or
		// queryGames set.
		database().delete(TABLE, "id = ?", new String[]{String.valueOf(game.id)});
	}

	public static synchronized int getGamesCountForFilePath(String filePath) {
		// A count of 0 means the ROM at that path has no record yet.
		return (int) DatabaseUtils.queryNumEntries(database(), TABLE, "filePath = ?", new String[]{filePath});
	}

	public static synchronized void resetDatabase() {
		// Every row goes, but the table stays. AUTOINCREMENT keeps counting from the highest id
		// ever used, so new ids do not restart at 1.
		database().delete(TABLE, null, null);
	}

	static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The enabled platforms, in the order of Platforms.platforms.
	 */
	public static List<String> getPlatforms(Context context) {
		// A platform with no stored flag counts as disabled, through the false default.
		List<String> enabled = new ArrayList<String>();
		for (String platform : Platforms.platforms)
			if (prefs(context).getBoolean(platform + "_enabled", false))
				enabled.add(platform);
		return enabled;
	}

	public static void reloadEmulatorList(Context context) {
		// Cleared first, so a platform whose package has been removed from preferences drops out
		// of the shared map instead of keeping its old emulator.
		Platforms.emulatorPackages.clear();
		for (String platform : Platforms.platforms) {
			String emulatorPackage = prefs(context).getString(platform + "_package", null);
			if (emulatorPackage != null)
				Platforms.emulatorPackages.put(platform, emulatorPackage);
		}
	}

	/**
	 * A copy of the platform's stored folders, or null when none were ever stored.
	 */
	public static HashSet<String> getPlatformFolderList(String platform, Context context) {
		Set<String> folders = prefs(context).getStringSet(platform + "_folders", null);
		// The set from getStringSet must not be modified, so callers get a copy they can change
		// and then pass to setPlatformFolderList.
		return folders == null ? null : new HashSet<String>(folders);
	}

	public static void setPlatformFolderList(HashSet<String> folders, String platform, Context context) {
		// commit writes before returning, so a getPlatformFolderList that follows at once sees the
		// new set.
		prefs(context).edit().putStringSet(platform + "_folders", folders).commit();
	}

	/**
	 * The installed apps that have a launcher entry.
	 */
	public static ArrayList<ActivityInfo> loadApps(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Each launcher activity yields one entry, so a package with two launcher activities is
		// listed twice.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<ActivityInfo> apps = new ArrayList<ActivityInfo>();
		for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0))
			apps.add(new ActivityInfo(info.loadLabel(packageManager).toString(), info.activityInfo.packageName,
					info.loadIcon(packageManager)));
		return apps;
	}

	/**
	 * Opens the ROM file with the emulator chosen for the game's platform.
	 */
	public static void startGame(Game game, Activity activity) {
		// This reads the in-memory map that reloadEmulatorList fills, not the preferences. A
		// package stored after the last reload counts as no emulator.
		String emulatorPackage = Platforms.emulatorPackages.get(game.platform);
		if (emulatorPackage == null) {
			Toast.makeText(activity, "No emulator selected for " + game.platform, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The type is application/zip whatever the file's extension. The package is fixed, so when
		// that emulator has no matching activity the ActivityNotFoundException below is shown as a
		// toast.
		intent.setDataAndType(Uri.fromFile(new File(game.filePath)), "application/zip");
		intent.setPackage(emulatorPackage);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "The emulator cannot open " + game.name, Toast.LENGTH_SHORT).show();
		}
	}

	public static void trackMixpanelEvent(Context context, String event) {
		// The event is sent with no properties.
		MixpanelAPI.getInstance(context, MIXPANEL_TOKEN).track(event, null);
	}
}
