/*
 * Tests the game details flow. In the narrow layout a click on a grid cell starts DetailsActivity;
 * in the wide layout it fills the panel beside the grid, and the edit menu there passes the game
 * on. The Play button depends on the emulator map that MainActivity loads at start.
 */
package com.dranenex.dranenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dranenex.models.Platforms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class DetailsTest extends AppTestBase {

	/**
	 * Only stored and echoed back; the file is never opened.
	 */
	static final String ROM = "/roms/snes/Super Mario World.zip";

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void clickingAGameOpensDetailsActivityWithItsDetails() {
		enable(Platforms.SNES);
		addGame("Super Mario World", Platforms.SNES, ROM);
		MainActivity activity = startMain();

		clickGame(activity, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());

		// Built from the captured intent, so the "name" extra set by the grid click is what
		// DetailsActivity looks up.
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		assertEquals("Super Mario World", text(details, R.id.titleText));
		// The summary view shows the summary, a blank line and then the ROM path.
		assertEquals("no data found\n\nFilePath: " + ROM, text(details, R.id.summaryText));
		assertEquals(View.VISIBLE, details.findViewById(R.id.play_game).getVisibility());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void wideLayoutShowsDetailsBesideTheGridAndFixMismatchTakesThatGame() {
		enable(Platforms.SNES);
		addGame("Super Mario World", Platforms.SNES, ROM);
		MainActivity activity = startMain();
		assertEquals(View.GONE, activity.findViewById(R.id.details_view).getVisibility());

		clickGame(activity, 0, 0);
		// null proves the click filled the panel instead of starting an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.details_view).getVisibility());
		assertEquals("Super Mario World", text(activity, R.id.titleText));

		shadowOf(activity).clickMenuItem(R.id.menu_edit);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditGameDetailsActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("Super Mario World", edit.getStringExtra("name"));
		assertEquals(Platforms.SNES, edit.getStringExtra("platform"));
		assertEquals(ROM, edit.getStringExtra("filePath"));
	}

	@Test
	public void playOpensTheRomWithTheChosenEmulatorOrSaysNoneIsChosen() {
		enable(Platforms.SNES);
		addGame("Super Mario World", Platforms.SNES, ROM);
		Intent intent = new Intent(app, DetailsActivity.class).putExtra("name", "Super Mario World");
		// This start loads the emulator map while no package is stored yet, which leads to the "No
		// emulator selected" toast.
		startMain();
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		details.findViewById(R.id.play_game).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No emulator selected"));

		prefs.edit().putString(Platforms.SNES + "_package", "com.example.snes").commit();
		// Started again because startGame reads the in-memory map, which reloadEmulatorList
		// refreshes, not the preferences.
		startMain();
		details.findViewById(R.id.play_game).performClick();
		Intent play = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("com.example.snes", play.getPackage());
		assertEquals(Uri.fromFile(new File(ROM)), play.getData());
	}
}
