/*
 * Lists a platform's stored folders in sorted order, with a final "Add folders..." row that opens
 * FolderChooserActivity for the same platform. folders holds the set as stored and folderList is
 * its sorted copy used for display; both are kept in step. populateFolders rebuilds both from
 * SystemUtils. A row's delete button removes the folder from both and saves the set at once.
 * Leaving by home or Back always reports RESULT_OK.
 */
package com.dranenex.dranenex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dranenex.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class FolderListActivity extends SherlockListActivity {

	HashSet<String> folders;
	/**
	 * Indexed by row position, so it must stay sorted and aligned with what the adapter shows.
	 */
	ArrayList<String> folderList = new ArrayList<String>();
	String platform;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Manage Folders");
		platform = getIntent().getStringExtra("platform");


		populateFolders();

		getListView().setAdapter(new FolderListAdapter());

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// The extra row sits at index folderList.size(). With three folders, rows 0 to 2 are
		// folders and row 3 opens the chooser.
		if(position == folderList.size()){
			Intent i = new Intent(this, FolderChooserActivity.class);
			i.putExtra("platform", platform);
			startActivityForResult(i, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reloads only on RESULT_OK, which the chooser sets only after saving through its done
		// item.
		if(resultCode == RESULT_OK){
			BaseAdapter adapter = ((BaseAdapter)getListView().getAdapter());
			if(adapter!=null){
				populateFolders();
				adapter.notifyDataSetChanged();
			}
		}
	}

	public class FolderListAdapter extends BaseAdapter {
		/**
		 * Created once when the adapter is constructed and reused for every row.
		 */
		LayoutInflater inflater = (LayoutInflater) FolderListActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		@Override
		public int getCount() {
			return folderList.size() + 1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			View tempView;
			if(convertView==null)
				tempView = inflater.inflate(R.layout.folder_list_item, null);
			else
				tempView = convertView;

			TextView tv = (TextView) tempView.findViewById(R.id.textview);
			ImageButton ib = (ImageButton) tempView.findViewById(R.id.button);
			
			if(position == folderList.size()){
				tv.setText("Add folders...");
				ib.setVisibility(View.GONE);
			}
			else{
				tv.setText(folderList.get(position));
				ib.setVisibility(View.VISIBLE);

				ib.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The folder is removed from the set by its string before the list entry
						// is removed by index. After the list removal, that index would refer to a
						// different folder.
						folders.remove(folderList.get(position));
						folderList.remove(position);
						SystemUtils.setPlatformFolderList(folders, platform, FolderListActivity.this);
						// Rebinding gives every row a listener with its new position. For example,
						// deleting index 1 from [a, b, c] rebinds c at position 1.
						notifyDataSetChanged();
					}
				});
			}

			return tempView;
		}

	}

	public void populateFolders()
	{
		// Cleared first so a reload after the chooser does not duplicate entries.
		folderList.clear();

		folders = SystemUtils.getPlatformFolderList(platform, this);

		// When nothing is stored, folders stays null and only the "Add folders..." row is shown,
		// so no delete button can reach the null set.
		if(folders!=null){
			for(String folder : folders)
				folderList.add(folder);

			Collections.sort(folderList);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			
			// Back reports RESULT_OK and finishes directly, the same as the home button, instead
			// of using the default Back handling.
			setResult(RESULT_OK);
			finish();

			returnValue = true;
		}else
			returnValue = super.onKeyDown(keyCode, event);

		return returnValue;	

	}
}
