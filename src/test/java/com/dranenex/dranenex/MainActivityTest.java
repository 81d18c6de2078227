package com.dranenex.dranenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenex.models.Game;
import com.dranenex.models.Platforms;
import com.dranenex.utils.SystemUtils;

import org.donations.DonationsActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startRunsTheApplicationAndLaunchesMainActivity() {
		assertTrue(app instanceof DraneNexApplication);
		assertTrue(SystemUtils.getAllGamesForPlatform(Platforms.SNES).isEmpty());
		assertTrue(ShadowLog.getLogsForTag("MixpanelAPI").get(0).msg.endsWith("App Launched"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
	}

	@Test
	public void showsAPagePerEnabledPlatformInOrderOrTheEmptyText() {
		MainActivity empty = startMain();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_platform_text).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.viewPager).getVisibility());

		enable(Platforms.SNES);
		enable(Platforms.SEGA_SATURN);
		enable(Platforms.SEGA_MEGA_DRIVE);
		MainActivity activity = startMain();
		assertEquals(View.GONE, activity.findViewById(R.id.no_platform_text).getVisibility());
		PagerAdapter adapter = activity.pager.getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(adapter.getPageTitle(i).toString());
		assertEquals(Arrays.asList("MEGA DRIVE", "SEGA SATURN", "SNES"), titles);
	}

	@Test
	public void welcomeDialogOffersTheTutorialUntilTheActivityIsStopped() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.first_open), shadowOf(welcome).getMessage().toString());
		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.tutorial_1), shadowOf(tutorial).getMessage().toString());

		controller.pause().stop();
		startMain();
		assertSame(tutorial, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void gridShowsThePlatformsGamesOrTheEmptyText() {
		enable(Platforms.NINTENDO_GAMEBOY);
		enable(Platforms.SNES);
		addGame("Super Mario World", Platforms.SNES, "/roms/snes/Super Mario World.zip");
		MainActivity activity = startMain();

		TextView noGames = (TextView) page(activity, 0).getView().findViewById(R.id.no_games_textView);
		assertEquals(View.VISIBLE, noGames.getVisibility());
		assertTrue(noGames.getText().toString().startsWith("No games found"));

		GridView grid = (GridView) page(activity, 1).getView().findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("Super Mario World", ((TextView) item.findViewById(R.id.grid_item_label)).getText().toString());
		ImageView cover = (ImageView) item.findViewById(R.id.grid_item_image);
		assertEquals(R.drawable.ic_no_game, shadowOf(cover.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void refreshAddsNewRomsOnceAndDropsGamesOfRemovedFolders() throws Exception {
		enable(Platforms.SNES);
		File folder = temp.newFolder("snes");
		new File(folder, "Super Mario World.zip").createNewFile();
		new File(folder, "notes.txt").createNewFile();
		File cover = new File(Environment.getExternalStorageDirectory(), "draneNex/images/Super Mario World.jpg");
		cover.getParentFile().mkdirs();
		cover.createNewFile();
		addGame("Removed", Platforms.SNES, "/roms/old/Removed.zip");
		SystemUtils.setPlatformFolderList(new HashSet<>(Arrays.asList(folder.getPath())), Platforms.SNES, app);
		MainActivity activity = startMain();

		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);

		List<Game> games = SystemUtils.getAllGamesForPlatform(Platforms.SNES);
		assertEquals(1, games.size());
		assertEquals("Super Mario World", games.get(0).name);
		assertEquals(cover.getPath(), games.get(0).imagePath);
		assertEquals(1, page(activity, 0).gameList.size());
	}

	@Test
	public void resetDatabaseEmptiesTheGamesAndThePage() {
		enable(Platforms.SNES);
		addGame("Super Mario World", Platforms.SNES, "/roms/snes/Super Mario World.zip");
		MainActivity activity = startMain();

		shadowOf(activity).clickMenuItem(R.id.reset_database);

		assertTrue(SystemUtils.getAllGamesForPlatform(Platforms.SNES).isEmpty());
		assertEquals(View.VISIBLE, page(activity, 0).getView().findViewById(R.id.no_games_textView).getVisibility());
	}

	@Test
	public void donateOpensTheDonationsScreen() {
		MainActivity activity = startMain();
		shadowOf(activity).clickMenuItem(R.id.donations);
		assertEquals(DonationsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nightModeSaysChangesApplyAfterRestart() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = settings.getListView();
		list.performItemClick(null, 0, 0);
		assertEquals("Changes will apply after restart", ShadowToast.getTextOfLatestToast());
	}
}
