/*
 * Tests choosing an emulator end to end. A fake launcher app is registered, the settings screen is
 * opened from MainActivity, and the app is picked for SNES in a dialog. The test then checks the
 * stored package, the enabled flag, the row text and that MainActivity rebuilds with an SNES page
 * when resumed.
 */
package com.dranenex.dranenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenex.models.ActivityInfo;
import com.dranenex.models.Platforms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class EmulatorSelectionTest extends AppTestBase {

	@Test
	public void choosingAnEmulatorStoresItEnablesThePlatformAndRebuildsThePages() {
		ComponentName emulator = new ComponentName("com.example.snes", "com.example.snes.Main");
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		// Registering a launcher intent filter makes loadApps return this activity among the
		// installed apps.
		packageManager.addActivityIfNotPresent(emulator);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(emulator, launcher);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(main.get()).clickMenuItem(R.id.menu_settings);
		Intent settings = shadowOf(main.get()).getNextStartedActivity();
		// Pausing now lets the later resume run the code that reacts to the changed settings.
		main.pause();
		EmulatorPreferencesActivity activity = Robolectric.buildActivity(EmulatorPreferencesActivity.class, settings).setup().get();
		ListView list = activity.getListView();
		// The settings rows follow the order of Platforms.platforms.
		int snes = Platforms.platforms.indexOf(Platforms.SNES);
		assertEquals("No Emulator Selected", description(list, snes));

		// Found by package because the dialog lists apps in the order the package manager returns
		// them.
		int choice = -1;
		for (ActivityInfo app : activity.list)
			if (app.getPackageName().equals("com.example.snes"))
				choice = activity.list.indexOf(app);
		list.performItemClick(null, snes, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);

		assertEquals("com.example.snes", prefs.getString(Platforms.SNES + "_package", null));
		assertEquals(activity.list.get(choice).getName(), description(list, snes));
		View row = list.getAdapter().getView(snes, null, list);
		assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());

		main.resume();
		// On resume after the change, MainActivity finishes and starts a replacement, whose intent
		// is read below.
		assertTrue(main.get().isFinishing());
		MainActivity rebuilt = Robolectric.buildActivity(MainActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		assertEquals("SNES", rebuilt.pager.getAdapter().getPageTitle(0));

		((CheckBox) row.findViewById(R.id.checkbox)).setChecked(false);
		// The default of true shows that unticking actually wrote false.
		assertFalse(prefs.getBoolean(Platforms.SNES + "_enabled", true));
	}

	static String description(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.description)).getText().toString();
	}
}
