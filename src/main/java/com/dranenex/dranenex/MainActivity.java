/*
 * Hosts the game browser: one grid page per platform from SystemUtils.getPlatforms, swiped through
 * a ViewPager with a title strip, plus a details pane when the layout has a visible detailsPanel.
 * Picking a game either updates that pane or opens DetailsActivity. Menu actions, and any started
 * activity that returns RESULT_OK, act on the grid fragment now shown, found by the tag
 * FragmentPagerAdapter gives it. Two preference stores are used: DraneNexPreferences holds the
 * FIRST flag for the welcome dialog, and the default preferences hold refreshPager, which makes
 * onResume recreate the activity.
 */
package com.dranenex.dranenex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dranenex.fragments.DetailsFragment;
import com.dranenex.fragments.GridFragment;
import com.dranenex.models.Game;
import com.dranenex.models.Platforms;
import com.dranenex.utils.SystemUtils;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.donations.DonationsActivity;

public class MainActivity extends SherlockFragmentActivity implements GridFragment.OnGameSelectedListener{
	public static final String TAG = "MainActivity";

	public ViewPager pager;
	/**
	 * True when the inflated layout holds a visible detailsPanel; decides whether a selection
	 * updates detailsFragment in place or starts DetailsActivity.
	 */
	boolean mIsDualPane;
	private PagerAdapter mPagerAdapter;
	public List<Fragment> fragments;

	DetailsFragment detailsFragment;
	/**
	 * Set only in dual-pane mode by onGameSelected, so in single-pane mode it stays null and the
	 * edit menu item does nothing.
	 */
	Game currentGame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Pages are built before the empty check below, so with no platforms the pager gets an
		// adapter with zero pages and is then hidden.
		initializePages();

		View detailsView = findViewById(R.id.detailsPanel);
		mIsDualPane = detailsView != null && detailsView.getVisibility() == View.VISIBLE;

		if (mIsDualPane) {
			detailsFragment = new DetailsFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.detailsPanel, detailsFragment).commit();
		}

		// The platform list is read twice in this method, once inside initializePages before this
		// reload and once after. Both reads take the enabled flags from settings and the reload
		// refreshes only the emulator packages, so the pages and the empty-state check agree.
		SystemUtils.reloadEmulatorList(getApplicationContext());

		// With no platforms, the no-platform text replaces both the pager and its title indicator.
		if (SystemUtils.getPlatforms(getApplicationContext()).size() > 0) {
			findViewById(R.id.no_platform_text).setVisibility(View.GONE);
			findViewById(R.id.viewPager).setVisibility(View.VISIBLE);
			findViewById(R.id.titles).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.no_platform_text).setVisibility(View.VISIBLE);
			findViewById(R.id.viewPager).setVisibility(View.GONE);
			findViewById(R.id.titles).setVisibility(View.GONE);
		}
		
		//----------------------- Dialog ---------------------------------------//

		SharedPreferences settings = getSharedPreferences("DraneNexPreferences", MODE_PRIVATE);
		
		// FIRST defaults to true and is cleared only in onStop, so the welcome dialog appears on
		// every creation until the activity has stopped once.
		if (settings.getBoolean("FIRST", true)) {
			showWelcomeDialog();
		}
	}

	@Override
	public void onPause() {
		// Runs on each pause, before the superclass call.
		SystemUtils.closeDb();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The flag is cleared before restarting so the recreated activity's onResume does not
		// restart again; finish followed by startActivity with the same intent rebuilds the pages
		// from the current platform list.
		if (prefs.getBoolean("refreshPager", false)) {
			prefs.edit().putBoolean("refreshPager", false).commit();
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}
	
	@Override
    protected void onStop(){
       super.onStop();
       SharedPreferences settings = getSharedPreferences("DraneNexPreferences", MODE_PRIVATE);
       SharedPreferences.Editor editor = settings.edit();
       // Written on every stop, whether or not the dialog was answered, so leaving the screen once
       // marks the first run as done.
       editor.putBoolean("FIRST", false);
       editor.commit();
     }


	/**
	 * Create the different fragments for gridView and add them to the pager adapter
	 */
	public void initializePages() {
		// fragments and titles are filled in parallel, so index i of one matches index i of the
		// other, and MyPagerAdapter relies on that.
		fragments = new ArrayList<Fragment>();
		List<CharSequence> titles = new ArrayList<CharSequence>();

		List<String> platforms = SystemUtils.getPlatforms(getApplicationContext());
		for (String platform : platforms) {
			GridFragment fragment = GridFragment.newInstance(platform, ""); 
			// Example: "Sony Playstation" has the short name "PS1", which gives the title "PS1"
			// and sets fragment.platform; "Amiga" has none, so its title is "AMIGA" and platform
			// is not assigned here.
			if (Platforms.shortNames.containsKey(platform)) {
				fragment.platform = platform;
				titles.add(Platforms.shortNames.get(platform).toUpperCase());
			}
			else
				titles.add(platform.toUpperCase());

			fragments.add(fragment);
		}

		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);

		pager = (ViewPager)findViewById(R.id.viewPager);
		pager.setAdapter(mPagerAdapter);

		TitlePageIndicator titleIndicator = (TitlePageIndicator)findViewById(R.id.titles);
		titleIndicator.setViewPager(pager);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager
		// id>:<position>, so this finds the visible page; the result is null if that page's
		// fragment has not been added yet, which is why each use checks it.
		GridFragment current = (GridFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.viewPager+":"+pager.getCurrentItem());
		switch (item.getItemId()) {
			case R.id.menu_download:
				if (current != null)
					current.downloadMetaData();
				break;
			case R.id.menu_refresh:
				if (current != null)
					current.refreshData();
				break;
			case R.id.menu_settings:
				Intent i = new Intent(MainActivity.this, EmulatorPreferencesActivity.class);
				startActivity(i);
				break;
			case R.id.menu_folders:
				if (current != null) {
					Intent folderIntent = new Intent(this, FolderListActivity.class);
					folderIntent.putExtra("platform", current.platform);
					// Request code 0 is shared by every launch here; onActivityResult looks only
					// at the result code.
					startActivityForResult(folderIntent, 0);
				}
				break;
			case R.id.menu_edit:
				if (currentGame != null) {
					Intent intent = new Intent(this, EditGameDetailsActivity.class);
					intent.putExtra("name", currentGame.name);
					intent.putExtra("platform", currentGame.platform);
					intent.putExtra("filePath", currentGame.filePath);
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.reset_database:
				// The database reset runs even when no grid page is found; only the reload is
				// skipped.
				SystemUtils.resetDatabase();
				if (current != null)
					current.reloadDatabase();
				break;
			case R.id.donations:
				Intent donation_intent = new Intent(this, DonationsActivity.class);
				startActivity(donation_intent);
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Adapter for the different fragment in the GridView
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
		private List<CharSequence> titles;

		/**
		 * Keeps the passed lists as they are; titles needs at least as many entries as fragments,
		 * or getPageTitle throws for the extra positions.
		 */
		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<CharSequence> titles) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
		}

		@Override
		public CharSequence getPageTitle (int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}
	
	private void showWelcomeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Title");
		builder.setInverseBackgroundForced(true);
		builder.setMessage(R.string.first_open);
		// Yes dismisses this dialog and opens a second one with the tutorial_1 text; No only
		// dismisses.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setCancelable(true);
				builder.setTitle("Title");
				builder.setInverseBackgroundForced(true);
				builder.setMessage(R.string.tutorial_1);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create(); 
				alert.show();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create(); 
		alert.show();
	}

	@Override
	public void onGameSelected(Game game) {
		// detailsFragment is created exactly when mIsDualPane is set in onCreate, so both checks
		// normally agree.
		if (mIsDualPane && detailsFragment != null) {
			currentGame = game;
			detailsFragment.updateGame(game);
		}
		else {
			Intent intent = new Intent(this, DetailsActivity.class);
			// Only the name is passed to DetailsActivity, while the edit launch also sends
			// platform and filePath.
			intent.putExtra("name", game.name);
			startActivityForResult(intent, 0);	
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request that comes back with RESULT_OK refreshes the visible grid page; other
		// results change nothing.
		if (resultCode == RESULT_OK){
			GridFragment current = (GridFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.viewPager+":"+pager.getCurrentItem());
			if (current != null)
				current.refreshData();

		}
	}
}
