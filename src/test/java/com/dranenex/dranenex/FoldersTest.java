/*
 * Tests ROM folder management. FolderListActivity shows a platform's stored folders sorted,
 * deletes one per button and opens FolderChooserActivity. The chooser starts at "/", moves down by
 * row clicks and up by row 0 or the back key, and on Done saves the ticked folders and finishes
 * with RESULT_OK.
 */
package com.dranenex.dranenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenex.models.Platforms;
import com.dranenex.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;

public class FoldersTest extends AppTestBase {

	@Test
	public void manageFoldersListsThemSortedDeletesAndOpensTheChooser() {
		// Stored unsorted, so the next check shows the list sorts them.
		SystemUtils.setPlatformFolderList(new HashSet<>(Arrays.asList("/roms/b", "/roms/a")), Platforms.SNES, app);
		Intent intent = new Intent(app, FolderListActivity.class).putExtra("platform", Platforms.SNES);
		FolderListActivity activity = Robolectric.buildActivity(FolderListActivity.class, intent).setup().get();
		ListView list = activity.getListView();

		View first = list.getAdapter().getView(0, null, list);
		assertEquals("/roms/a", ((TextView) first.findViewById(R.id.textview)).getText().toString());
		first.findViewById(R.id.button).performClick();
		assertEquals(Collections.singleton("/roms/b"), SystemUtils.getPlatformFolderList(Platforms.SNES, app));

		// With only "/roms/b" left at position 0, the click on position 1 is the one that opens
		// the chooser.
		list.performItemClick(null, 1, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(FolderChooserActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals(Platforms.SNES, chooser.getStringExtra("platform"));
	}

	@Test
	public void chooserBrowsesFromTheRootGoesUpAndSavesTickedFolders() throws Exception {
		// Canonical, so it compares equal to the Files the chooser builds while browsing.
		File roms = temp.newFolder("roms").getCanonicalFile();
		File snes = new File(roms, "snes");
		snes.mkdir();
		Intent intent = new Intent(app, FolderChooserActivity.class).putExtra("platform", Platforms.SNES);
		FolderChooserActivity activity = Robolectric.buildActivity(FolderChooserActivity.class, intent).setup().get();
		ListView list = activity.getListView();
		assertEquals(new File("/"), activity.file);

		// Pushing from roms up to the top-level directory leaves the top one first: for
		// /tmp/j/roms the stack iterates /tmp, /tmp/j, /tmp/j/roms.
		Deque<File> path = new ArrayDeque<>();
		for (File f = roms; f.getParentFile() != null; f = f.getParentFile())
			path.push(f);
		for (File step : path)
			list.performItemClick(null, row(activity, step), 0);
		assertEquals(roms, activity.file);

		View snesRow = list.getAdapter().getView(row(activity, snes), null, list);
		((CheckBox) snesRow.findViewById(R.id.checkbox)).setChecked(true);

		list.performItemClick(null, 0, 0);
		assertEquals(roms.getParentFile(), activity.file);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(roms.getParentFile().getParentFile(), activity.file);

		// Done saves the tick on snes even though browsing has since moved two levels above it.
		shadowOf(activity).clickMenuItem(R.id.menu_done);
		assertEquals(Collections.singleton(snes.getPath()), SystemUtils.getPlatformFolderList(Platforms.SNES, app));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(shadows = UnlistableRoot.class)
	public void chooserOpensWithOnlyTheParentRowWhenTheRootCannotBeListed() throws Exception {
		// The parent is a regular file, so the system directory sits under a path that cannot be
		// listed.
		UnlistableRoot.parent = temp.newFile("root");
		FolderChooserActivity activity = Robolectric.buildActivity(FolderChooserActivity.class).setup().get();
		assertEquals(1, activity.getListView().getAdapter().getCount());
	}

	/** Puts the system directory under a regular file, so listing its parent gives null. */
	@Implements(Environment.class)
	public static class UnlistableRoot extends ShadowEnvironment {
		/**
		 * Static, so the static shadow method can read what the test sets.
		 */
		static File parent;

		@Implementation
		protected static File getRootDirectory() {
			return new File(parent, "system");
		}
	}

	static int row(FolderChooserActivity activity, File file) {
		// The +1 skips row 0, the row that moves up a level.
		return Arrays.asList(activity.files).indexOf(file) + 1;
	}
}
