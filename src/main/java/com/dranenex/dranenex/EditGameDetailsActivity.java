/*
 * Lets the user correct a game's match by searching titles and picking one. Search runs only when
 * the search button is tapped, on SearchGamesTask, which replaces searchResults; the adapter reads
 * that field on every call, so a data-set notification is enough to show the new rows. Picking a
 * row builds newGame from that row and the intent's platform and filePath. DownloadGameTask then
 * passes newGame to GameUtils.getMetaData, closes the database and finishes with RESULT_OK.
 */
package com.dranenex.dranenex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dranenex.models.Game;
import com.dranenex.utils.GameUtils;
import com.dranenex.utils.SystemUtils;

import java.util.ArrayList;

public class EditGameDetailsActivity extends SherlockActivity {

	/**
	 * Each entry is read positionally: index 0 is the title, index 1 the numeric id and index 2
	 * the platform label. It starts empty, so the list shows no rows until a search completes.
	 */
	ArrayList<String[]> searchResults = new ArrayList<String[]>();
	/**
	 * Set from the intent, but no search runs on it in onCreate; the search button overwrites it
	 * with the typed text before SearchGamesTask reads it.
	 */
	String name;
	ListView listView;
	String platform;
	String filePath;

	Game newGame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_activity);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Fix Mismatch");

		name = getIntent().getStringExtra("name");
		platform = getIntent().getStringExtra("platform");
		filePath = getIntent().getStringExtra("filePath");

		listView = (ListView) findViewById(R.id.edit_activity_list);

		SearchResultsAdapter adapter = new SearchResultsAdapter();

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String selectedName = searchResults.get(position)[0];
				// Integer.parseInt throws NumberFormatException if index 1 is not a decimal
				// integer.
				int selectedId = Integer.parseInt(searchResults.get(position)[1]);

				// Only the title, id, platform and filePath come from the selection; the other
				// constructor arguments are fixed placeholder values.
				newGame = new Game(selectedName, selectedId, platform, "no data found", 1, "no data found", "no data found",filePath);

				// The task reads the newGame field rather than a parameter, so newGame must be
				// assigned before execute is called.
				new DownloadGameTask().execute();

			}
		});

		findViewById(R.id.edit_activity_search).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				name = ((EditText)findViewById(R.id.edit_activity_text)).getText().toString();

				new SearchGamesTask().execute();
			}
		});

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return true;
	}


	class DownloadGameTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditGameDetailsActivity.this);
			dialog.setMessage("Downloading...");
			// Not cancelable, so the user cannot return to the list while the metadata call is
			// still running.
			dialog.setCancelable(false);
			dialog.show();
		};

		@Override
		protected Void doInBackground(Void... params) {
			GameUtils.getMetaData(newGame, true);
			SystemUtils.closeDb();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Any exception from dismissing the dialog is ignored, so setResult and finish still
			// run.
			try{
				dialog.dismiss();
			}catch(Exception e){

			}

			setResult(RESULT_OK);
			finish();
		};
	}

	class SearchGamesTask extends AsyncTask<Void, Void, ArrayList<String[]>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditGameDetailsActivity.this);
			dialog.setMessage("Searching...");
			dialog.show();
		};

		@Override
		protected ArrayList<String[]> doInBackground(Void... params) {
			return GameUtils.searchGameList(name);
		}

		@Override
		protected void onPostExecute(ArrayList<String[]> result) {
			// The list reference is replaced on the UI thread, right before the notification. The
			// adapter sees it because getCount and getView read the field on each call.
			searchResults = result;
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
			try{
				dialog.dismiss();
			}catch(Exception e){

			}
		};
	}

	public class SearchResultsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return searchResults.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View tempView = convertView;

			// convertView is reused when present, so the layout is inflated only for rows that
			// have no recycled view.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if(tempView == null)
				tempView = inflater.inflate(
						R.layout.edit_activity_item, null);

			TextView nameTv = (TextView)tempView.findViewById(R.id.edit_activity_item_name);
			TextView platformTv = (TextView)tempView.findViewById(R.id.edit_activity_item_platform);
			
			nameTv.setText(searchResults.get(position)[0]);
			platformTv.setText(searchResults.get(position)[2]);

			return tempView;
		}
	}
}
