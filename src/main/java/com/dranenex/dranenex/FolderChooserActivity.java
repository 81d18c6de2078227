/*
 * A directory browser that starts at the parent of the Android system directory and lets the user
 * tick directories to add to a platform's folder set. `file` is the current directory and `files`
 * holds its sorted children. Row 0 is a ".." entry and row n shows files[n-1]. Clicking a
 * directory row, clicking "..", or pressing Back relists `files` and refreshes the list.
 * Checkboxes change `folders`, which is loaded from SystemUtils.getPlatformFolderList. The set is
 * written back only from the done menu item, which then finishes with RESULT_OK.
 */
package com.dranenex.dranenex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dranenex.utils.SystemUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class FolderChooserActivity extends SherlockListActivity {

	File file;
	File[] files;

	HashSet<String> folders;

	SharedPreferences prefs;

	String platform;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Add Folders");

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		file = Environment.getRootDirectory();
		// Environment.getRootDirectory is normally /system, so its parent is the filesystem root.
		file = file.getParentFile();

		files = file.listFiles();

		// Without this extra, platform stays null and is passed as null to the folder-list calls.
		if(getIntent().hasExtra("platform"))
			platform = getIntent().getStringExtra("platform");

		// File's natural ordering compares pathnames, so entries are listed alphabetically by
		// path. A listing that is denied is null and shows only the ".." row.
		if(files!=null)
			Arrays.sort(files);

		folders = SystemUtils.getPlatformFolderList(platform, this);

		// An empty set lets the checkbox binding and toggling work when nothing is stored yet.
		if(folders == null)
			folders = new HashSet<String>();


		ListView lv = getListView();
		FolderAdapter adapter = new FolderAdapter();
		lv.setAdapter(adapter);


	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.folder_chooser, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back always moves up one directory and returns true, so it never closes this screen;
		// only home or done leave. At the root the parent is null, so the same directory is
		// relisted.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(file.getParentFile()!=null)
				file = file.getParentFile();

			// If listing or sorting throws, the exception is printed and the refresh below is
			// skipped.
			try {
				files = file.listFiles();
				if(files!=null)
					Arrays.sort(files);

				((BaseAdapter)getListView().getAdapter()).notifyDataSetChanged();
				getListView().setSelection(0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			returnValue = true;
		}else
			returnValue = super.onKeyDown(keyCode, event);

		return returnValue;	

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.menu_done:
			// If saving throws, the stack trace is printed and the activity stays open, so the
			// chosen folders are not lost from the screen.
			try {
				SystemUtils.setPlatformFolderList(folders, platform, this);
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Position 0 is the ".." row, so it moves to the parent unless the current directory is
		// already the root.
		if(position == 0)
		{
			if(file.getParentFile()!=null)
				file = file.getParentFile();
		}else{
			// Row n maps to files[n-1] because row 0 is reserved for "..". A regular file is not
			// entered, so the current directory stays.
			if(files[position-1].isFile())
				return;
			file = files[position-1];
		}

		// Only directories are relisted, so clicking a regular file leaves the shown list
		// unchanged.
		if(file!=null&&file.isDirectory()){
			try {
				files = file.listFiles();
				Arrays.sort(files);
			} catch (Exception e) {
				e.printStackTrace();
			}
			((BaseAdapter)l.getAdapter()).notifyDataSetChanged();
			getListView().setSelection(0);
		}
	}


	public class FolderAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			int length;
			// With a null listing, only the ".." row is counted.
			if(files!=null)
				length = files.length + 1;
			else
				length = 1;
			return length;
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
			View tempView = convertView;

			LayoutInflater inflater = (LayoutInflater) FolderChooserActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (tempView == null)
				tempView = inflater.inflate(
						R.layout.folder_item, null);

			TextView tv = (TextView) tempView.findViewById(R.id.folder_textview);
			if(position == 0)
				tv.setText("..");
			else
				tv.setText(FolderChooserActivity.this.files[position-1].getName());

			CheckBox cb = (CheckBox) tempView.findViewById(R.id.checkbox);

			// A recycled row still holds the listener of its previous position
			cb.setOnCheckedChangeListener(null);

			// The checkbox is hidden for ".." and for regular files, so only directories can be
			// ticked. Its state comes from whether the directory's full path is in folders.
			if(position == 0 || FolderChooserActivity.this.files[position-1].isFile()){
				cb.setVisibility(View.GONE);
			}else{
				cb.setVisibility(View.VISIBLE);
				cb.setChecked(folders.contains(FolderChooserActivity.this.files[position-1].getPath()));
			}

			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The position was captured when the row was bound, and files may have been
					// replaced since then by navigation. Out-of-range positions are ignored
					// instead of indexing past the array.
					if(position == 0 || position > FolderChooserActivity.this.files.length){
						return;
					}
					File rowFile = FolderChooserActivity.this.files[position-1];
					// The entry type is checked again at click time, so only directories are ever
					// added to or removed from the set.
					if(rowFile.isDirectory()){
						if(isChecked)
							folders.add(rowFile.getPath());
						else
							folders.remove(rowFile.getPath());
						((BaseAdapter)getListView().getAdapter()).notifyDataSetChanged();
					}

				}
			});

			return tempView;
		}

	}


}
