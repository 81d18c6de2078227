/*
 * The app's start under Robolectric (the host), run by the README's start command; not a test.
 * It serves the game-database stand-in on loopback, points GameUtils at it, opens MainActivity
 * through the real DraneNexApplication and prints what the screen shows.
 */
package com.dranenex.dranenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.dranenex.fragments.GridFragment;
import com.dranenex.models.Game;
import com.dranenex.utils.SystemUtils;

import gamesdb.GamesDbServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GamesDbServer server = new GamesDbServer();
		System.setProperty("gamesdb.url", server.url());
		System.out.println("Game database stand-in at " + server.url());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		TextView noPlatform = (TextView) activity.findViewById(R.id.no_platform_text);
		if (noPlatform.getVisibility() == View.VISIBLE)
			System.out.println("Screen: " + noPlatform.getText());
		PagerAdapter pages = activity.pager.getAdapter();
		for (int i = 0; i < pages.getCount(); i++) {
			GridFragment page = (GridFragment) activity.fragments.get(i);
			System.out.println("Page " + pages.getPageTitle(i) + ":");
			for (Game game : SystemUtils.getAllGamesForPlatform(page.platform))
				System.out.println("  " + game.name);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getMessage() + " [No] [Yes]");
		server.stop();
	}
}
