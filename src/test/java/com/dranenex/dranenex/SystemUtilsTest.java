package com.dranenex.dranenex;

import static org.junit.Assert.assertEquals;

import com.dranenex.models.Platforms;
import com.dranenex.utils.SystemUtils;

import org.junit.Test;

public class SystemUtilsTest extends AppTestBase {

	@Test
	public void callsAfterCloseDbReopenTheDatabase() {
		addGame("Tetris", Platforms.NINTENDO_GAMEBOY, "/roms/gb/Tetris.zip");
		SystemUtils.closeDb();
		assertEquals(1, SystemUtils.getGamesCountForFilePath("/roms/gb/Tetris.zip"));
		SystemUtils.closeDb();
		SystemUtils.resetDatabase();
		assertEquals(0, SystemUtils.getAllGamesForPlatform(Platforms.NINTENDO_GAMEBOY).size());
	}

}
