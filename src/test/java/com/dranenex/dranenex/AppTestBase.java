/*
 * A base for Robolectric tests of the app. It provides preference, database and UI helpers: enable
 * a platform, add a game record, start MainActivity with the main looper drained, find a pager
 * page and click a grid cell. Tests call enable and addGame before startMain so the first screen
 * is built from that state.
 */
package com.dranenex.dranenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.dranenex.fragments.GridFragment;
import com.dranenex.models.Game;
import com.dranenex.utils.SystemUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts each test in a fresh app, as the process starts it; AsyncTasks run on the calling thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Gives each test its own scratch directory, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	Application app;
	SharedPreferences prefs;

	@Before
	public void startApp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// AsyncTask work then runs synchronously on the thread that executes it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	void enable(String platform) {
		prefs.edit().putBoolean(platform + "_enabled", true).commit();
	}

	Game addGame(String name, String platform, String filePath) {
		// Placeholder record: gameId and rating -1, summary and both image paths "no data found".
		Game game = new Game(name, -1, platform, "no data found", -1, "no data found", "no data found", filePath);
		SystemUtils.addGame(game);
		return game;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * idle lets the work MainActivity posts to the main looper finish before the caller inspects
	 * it.
	 */
	static MainActivity startMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static GridFragment page(MainActivity activity, int position) {
		// A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds the fragment at a given position.
		return (GridFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
	}

	static void clickGame(MainActivity activity, int page, int position) {
		GridView grid = (GridView) page(activity, page).getView().findViewById(R.id.gridview);
		// The row view is built by the adapter and clicked directly, which fires the listener the
		// adapter set on it; idle then runs what the click posted.
		grid.getAdapter().getView(position, null, grid).performClick();
		idle();
	}
}
