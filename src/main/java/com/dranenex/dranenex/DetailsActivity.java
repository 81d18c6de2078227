package com.dranenex.dranenex;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dranenex.fragments.DetailsFragment;
import com.dranenex.utils.SystemUtils;

/**
 * Shows the game named by the "name" extra through DetailsFragment, for layouts without a details
 * panel beside the grid.
 */
public class DetailsActivity extends SherlockFragmentActivity {

	DetailsFragment detailsFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

		detailsFragment = new DetailsFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, detailsFragment).commit();
	}

	@Override
	protected void onStart() {
		// The fragment's views exist once the activity has started.
		super.onStart();
		detailsFragment.updateGame(SystemUtils.getGameByName(getIntent().getStringExtra("name")));
	}

}
