/*
 * Tests GameUtils against a local game database server started before each test. It covers the
 * download menu on MainActivity, which fills known games and leaves unknown ones, and the
 * fix-mismatch search and pick, which rewrites the ROM's record. It also covers a stopped server,
 * which changes nothing.
 */
package com.dranenex.dranenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenex.models.Game;
import com.dranenex.models.Platforms;
import com.dranenex.utils.GameUtils;
import com.dranenex.utils.SystemUtils;

import gamesdb.GamesDbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class GameUtilsTest extends AppTestBase {

	GamesDbServer server;

	@Before
	public void startServer() throws Exception {
		server = new GamesDbServer();
		// baseUrl reads this property on every request, so setting it before each test points all
		// calls at the local server.
		System.setProperty("gamesdb.url", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void downloadStoresMetadataOfKnownGamesAndKeepsUnknownOnes() {
		enable(Platforms.SNES);
		// The lowercase name shows the title being replaced by the service's "Super Mario World",
		// which is the name looked up below.
		addGame("super mario world", Platforms.SNES, "/roms/snes/super mario world.zip");
		// A name the server does not know, which keeps its placeholder record.
		addGame("Homebrew Demo", Platforms.SNES, "/roms/snes/Homebrew Demo.zip");
		SystemUtils.setPlatformFolderList(new HashSet<>(Arrays.asList("/roms/snes")), Platforms.SNES, app);
		MainActivity activity = startMain();

		shadowOf(activity).clickMenuItem(R.id.menu_download);
		// idle runs the download work that the menu click posted.
		idle();

		Game known = SystemUtils.getGameByName("Super Mario World");
		assertTrue(known.summary.startsWith("A plumber crosses Dinosaur Land"));
		assertEquals(9, known.rating);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "draneNex/images/Super Mario World.jpg").getPath(), known.imagePath);
		assertTrue(new File(known.imagePath).length() > 0);
		assertEquals("no data found", SystemUtils.getGameByName("Homebrew Demo").summary);
		// Index 1 because the grid sorts by name without case: "Homebrew Demo" comes before "Super
		// Mario World".
		assertEquals(known.summary, page(activity, 0).gameList.get(1).summary);
	}

	@Test
	public void fixMismatchListsMatchesAndRewritesTheRomsRecord() {
		String rom = "/roms/snes/zelda3.zip";
		addGame("zelda3", Platforms.SNES, rom);
		Intent intent = new Intent(app, EditGameDetailsActivity.class)
				.putExtra("name", "zelda3").putExtra("platform", Platforms.SNES).putExtra("filePath", rom);
		EditGameDetailsActivity activity = Robolectric.buildActivity(EditGameDetailsActivity.class, intent).setup().get();

		((EditText) activity.findViewById(R.id.edit_activity_text)).setText("ZELDA");
		activity.findViewById(R.id.edit_activity_search).performClick();
		ListView list = (ListView) activity.findViewById(R.id.edit_activity_list);
		// Still empty because the search result is only applied when the looper is idled.
		assertEquals(0, list.getAdapter().getCount());
		idle();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("The Legend of Zelda: A Link to the Past", ((TextView) row.findViewById(R.id.edit_activity_item_name)).getText().toString());
		assertEquals(Platforms.SNES, ((TextView) row.findViewById(R.id.edit_activity_item_platform)).getText().toString());

		list.performItemClick(row, 0, 0);
		idle();

		Game fixed = SystemUtils.getAllGamesForPlatform(Platforms.SNES).get(0);
		assertEquals("The Legend of Zelda: A Link to the Past", fixed.name);
		assertEquals(rom, fixed.filePath);
		// The id comes from the picked row, so getMetaData runs with idKnown and skips its own
		// search.
		assertEquals(2, fixed.gameId);
		// The colon is dropped from the file name: "The Legend of Zelda: A Link to the Past"
		// becomes "The Legend of Zelda A Link to the Past.jpg".
		assertTrue(fixed.imagePath.endsWith("/The Legend of Zelda A Link to the Past.jpg"));
		assertTrue(new File(fixed.imagePath).isFile());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedConnectionLeavesTheGameAsItWas() {
		// With the server stopped, both calls fail to connect; getMetaData and searchGameList
		// catch the error and log it.
		server.stop();
		Game game = addGame("Tetris", Platforms.NINTENDO_GAMEBOY, "/roms/gb/Tetris.zip");
		GameUtils.getMetaData(game, false);
		assertEquals("no data found", SystemUtils.getGameByName("Tetris").summary);
		assertTrue(GameUtils.searchGameList("Tetris").isEmpty());
	}
}
