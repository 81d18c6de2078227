/*
 * Shows one row for each entry in Platforms.platforms, with the chosen emulator's app name and an
 * enabled checkbox. Everything is stored in the default SharedPreferences under keys built from
 * the platform name plus "_package", "_appName" or "_enabled". Tapping a row opens a dialog of
 * apps from SystemUtils.loadApps. Choosing one stores its package and name, mirrors the package
 * into Platforms.emulatorPackages, enables the platform and sets the "refreshPager" flag. The row
 * positions in this list and the dialog's `which` index map into Platforms.platforms and list.
 */
package com.dranenex.dranenex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dranenex.models.ActivityInfo;
import com.dranenex.models.Platforms;
import com.dranenex.utils.SystemUtils;

import java.util.ArrayList;

public class EmulatorPreferencesActivity extends SherlockListActivity {

	/**
	 * Loaded after the adapter is set. It is only used once a row is clicked, so the platform rows
	 * can render before the apps are loaded.
	 */
	ArrayList<ActivityInfo> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle("Emulator Selection");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		PreferenceAdapter adapter = new PreferenceAdapter(this);
		setListAdapter(adapter);

		list = SystemUtils.loadApps(this);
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



	@Override
	public void onListItemClick(ListView l, View v, final int position, long id) {

		// The outer position is final so the dialog's click listener can still use it to pick the
		// platform; `which` in that listener indexes this app list.
		ListAdapter adapter = new ArrayAdapter<ActivityInfo>(EmulatorPreferencesActivity.this,
				android.R.layout.select_dialog_item, android.R.id.text1, list){
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View v = super.getView(position, convertView, parent);

				TextView tv = (TextView)v.findViewById(android.R.id.text1);
				tv.setText(list.get(position).getName());

				// Converts 10 density-independent pixels to pixels, rounded. At density 2.0 this
				// gives 20, so the icon is bounded to 100x100 and padded by 20.
				int dp10 = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
				// setCompoundDrawables draws with the drawable's current bounds, so the bounds
				// must be set first or the icon may not appear.
				list.get(position).getIcon().setBounds(0, 0, dp10*5, dp10*5);

				tv.setCompoundDrawables(list.get(position).getIcon(), null, null, null);
				tv.setCompoundDrawablePadding(dp10);

				return v;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select emulator");

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// Each value is committed separately, so every put is written before the next one
				// starts.
				prefs.edit().putString(Platforms.platforms.get(position)+"_package", list.get(which).getPackageName()).commit(); //setting package name
				prefs.edit().putString(Platforms.platforms.get(position)+"_appName", list.get(which).getName()).commit(); // setting app name
				// Updates the in-memory map alongside the preference, so code in this process sees
				// the new package without reading preferences again.
				Platforms.emulatorPackages.put(Platforms.platforms.get(position), list.get(which).getPackageName());
				((BaseAdapter)getListView().getAdapter()).notifyDataSetChanged();
				// Choosing an emulator also enables the platform, so after the refresh the row's
				// checkbox is ticked.
				prefs.edit().putBoolean(Platforms.platforms.get(position)+"_enabled", true).commit();
				prefs.edit().putBoolean("refreshPager", true).commit();

				((BaseAdapter)getListAdapter()).notifyDataSetChanged();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public class PreferenceAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * The field initializer calls the outer activity's getApplicationContext when the adapter
		 * is constructed, so the adapter must be created after the activity is attached, as it is
		 * in onCreate.
		 */
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		public PreferenceAdapter(Context c)
		{
			mContext = c;
		}

		public int getCount()
		{
			return Platforms.platforms.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			final String platform = Platforms.platforms.get(position);
			View tempView = convertView;

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (tempView == null)
				tempView = inflater.inflate(
						R.layout.emulator_settings_row, null);

			TextView tv1 = (TextView)tempView.findViewById(R.id.title);
			tv1.setText(platform);

			TextView tv2 = (TextView)tempView.findViewById(R.id.description);
			// Falls back to "No Emulator Selected" when no app name has been stored for this
			// platform.
			tv2.setText(prefs.getString(platform+"_appName", "No Emulator Selected"));

			CheckBox cb = (CheckBox) tempView.findViewById(R.id.checkbox);
			// The listener is attached before setChecked below. When binding a recycled row
			// changes its checked state, the listener fires and writes the stored value back,
			// along with refreshPager.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					prefs.edit().putBoolean(platform+"_enabled", isChecked).commit();
					prefs.edit().putBoolean("refreshPager", true).commit();
				}
			});
			cb.setChecked(prefs.getBoolean(platform+"_enabled", false));

			return tempView;
		}
	}
}
