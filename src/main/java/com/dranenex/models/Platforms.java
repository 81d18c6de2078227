/*
 * Defines the display names of the supported platforms as string constants, and builds two static
 * tables from them when the class is first loaded. platforms is an ordered list holding each of
 * the 40 constants once. shortNames maps 18 of those names to shorter labels. Lookups compare
 * exact strings, so the constants are the keys callers must use, and both tables are public and
 * mutable, so other code can change them after loading.
 */
package com.dranenex.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platforms {
	/**
	 * These values are the exact strings used as list entries and map keys; changing one changes
	 * the key every lookup compares against.
	 */
	public static final String A_3D0 = "3D0";
	public static final String NINTENDO_64 = "Nintendo 64";
	public static final String AMIGA = "Amiga";
	public static final String ARCADE = "Arcade";
	public static final String ATARI_2600 = "Atari 2600";
	public static final String ATARI_5200 = "Atari 5200";
	public static final String ATARI_7800 = "Atari 7800";
	public static final String ATARI_JAGUAR = "Atari Jaguar";
	public static final String ATARI_XE = "Atari XE";
	public static final String COLECOVISION = "Colecovision";
	public static final String COMMODORE_64 = "Commodore 64";
	public static final String INTELLIVISION = "Intellivision";
	public static final String MAC_OS = "Mac OS";
	public static final String MICROSOFT_XBOX = "Microsoft Xbox";
	public static final String MICROSOFT_XBOX_360 = "Microsoft Xbox 360";
	public static final String NEOGEO = "NeoGeo";
	public static final String NES = "Nintendo Entertainment System (NES)";
	public static final String NINTENDO_DS = "Nintendo DS";
	public static final String NINTENDO_GAMEBOY = "Nintendo Game Boy";
	public static final String NINTENDO_GBC = "Nintendo Game Boy Color";
	public static final String NINTENDO_GBA = "Nintendo Game Boy Advance";
	public static final String NINTENDO_GAMECUBE = "Nintendo GameCube";
	public static final String NINTENDO_WII = "Nintendo Wii";
	public static final String NINTENDO_WII_U = "Nintendo Wii U";
	public static final String PC = "PC";
	public static final String SEGA_32X = "Sega 32X";
	public static final String SEGA_CD = "Sega CD";
	public static final String SEGA_DREAMCAST = "Sega Dreamcast";
	public static final String SEGA_GAME_GEAR = "Sega Game Gear";
	public static final String SEGA_GENESIS = "Sega Genesis";
	public static final String SEGA_MASTER_SYSTEM = "Sega Master System";
	public static final String SEGA_MEGA_DRIVE = "Sega Mega Drive";
	public static final String SEGA_SATURN = "Sega Saturn";
	public static final String SONY_PLAYSTATION = "Sony Playstation";
	public static final String SONY_PS2 = "Sony Playstation 2";
	public static final String SONY_PS3 = "Sony Playstation 3";
	public static final String SONY_PSP = "Sony PSP";
	public static final String SONY_PLAYSTATION_VITA = "Sony Playstation Vita";
	public static final String SNES = "Super Nintendo (SNES)";
	public static final String TURBOGRAFX_16 = "TurboGrafx 16";

	/**
	 * Order is the insertion order below, which is not strictly alphabetical: Game Boy Advance
	 * comes before Game Boy, and Sony PSP follows Playstation Vita.
	 */
	public static List<String> platforms = new ArrayList<String>();
	
	/**
	 * Keys are full names matched case-sensitively: get("Sony Playstation") gives "PS1", while
	 * get("Sony PlayStation") gives null. Platforms without an entry, such as Amiga or Nintendo
	 * Wii, have no short label.
	 */
	public static HashMap<String, String> shortNames = new HashMap<String, String>();
	/**
	 * Starts empty, and nothing in this class adds entries to it.
	 */
	public static HashMap<String, String> emulatorPackages = new HashMap<String, String>();
	
	static {
		// Values keep mixed case, such as "Gameboy Color"; MainActivity uppercases them for page
		// titles.
		shortNames.put(MICROSOFT_XBOX, "XBOX");
		shortNames.put(MICROSOFT_XBOX_360, "Xbox 360");
		shortNames.put(NES, "NES");
		shortNames.put(NINTENDO_GBA, "GBA");
		shortNames.put(NINTENDO_GAMEBOY, "Gameboy");
		shortNames.put(NINTENDO_GBC, "Gameboy Color");
		shortNames.put(NINTENDO_GAMECUBE, "Gamecube");
		shortNames.put(NINTENDO_64, "N64");
		shortNames.put(SEGA_DREAMCAST, "Dreamcast");
		shortNames.put(SEGA_GENESIS, "Genesis");
		shortNames.put(SEGA_MASTER_SYSTEM, "Master System");
		shortNames.put(SEGA_MEGA_DRIVE, "Mega Drive");
		shortNames.put(SONY_PLAYSTATION, "PS1");
		shortNames.put(SONY_PS2, "PS2");
		shortNames.put(SONY_PS3, "PS3");
		shortNames.put(SONY_PLAYSTATION_VITA, "PSVita");
		shortNames.put(SONY_PSP, "PSP");
		shortNames.put(SNES, "SNES");
	}
	
	static {
		// Static blocks run once, in textual order, when the class is initialised, so shortNames
		// is complete before this list is filled.
		platforms.add(A_3D0);
		platforms.add(AMIGA);
		platforms.add(ARCADE);
		platforms.add(ATARI_2600);
		platforms.add(ATARI_5200);
		platforms.add(ATARI_7800);
		platforms.add(ATARI_JAGUAR);
		platforms.add(ATARI_XE);
		platforms.add(COLECOVISION);
		platforms.add(COMMODORE_64);
		platforms.add(INTELLIVISION);
		platforms.add(MAC_OS);
		platforms.add(MICROSOFT_XBOX);
		platforms.add(MICROSOFT_XBOX_360);
		platforms.add(NEOGEO);
		platforms.add(NINTENDO_64);
		platforms.add(NINTENDO_DS);
		platforms.add(NES);
		platforms.add(NINTENDO_GBA);
		platforms.add(NINTENDO_GAMEBOY);
		platforms.add(NINTENDO_GBC);
		platforms.add(NINTENDO_GAMECUBE);
		platforms.add(NINTENDO_WII);
		platforms.add(NINTENDO_WII_U);
		platforms.add(PC);
		platforms.add(SEGA_32X);
		platforms.add(SEGA_CD);
		platforms.add(SEGA_DREAMCAST);
		platforms.add(SEGA_GAME_GEAR);
		platforms.add(SEGA_GENESIS);
		platforms.add(SEGA_MASTER_SYSTEM);
		platforms.add(SEGA_MEGA_DRIVE);
		platforms.add(SEGA_SATURN);
		platforms.add(SONY_PLAYSTATION);
		platforms.add(SONY_PS2);
		platforms.add(SONY_PS3);
		platforms.add(SONY_PLAYSTATION_VITA);
		platforms.add(SONY_PSP);
		platforms.add(SNES);
		platforms.add(TURBOGRAFX_16);
	}
}
