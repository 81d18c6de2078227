/*
 * Shows the preference screen defined in R.xml.prefs and, with a short toast, tells the user that
 * toggling nightMode takes effect after a restart; saveTheme writes the night-mode choice
 * separately, as a stored flag.
 */
package com.dranenex.dranenex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class SettingsActivity extends PreferenceActivity {
	
	public static boolean night_mode = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        addPreferencesFromResource(R.xml.prefs);
        
        // findPreference returns null if prefs has no nightMode key, so setting the listener
        // depends on that key existing.
        Preference nMode = findPreference("nightMode");
        nMode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	Toast.makeText(getApplicationContext(), "Changes will apply after restart", Toast.LENGTH_SHORT).show();
                // Returning true reports the click as handled.
                return true;
            }
        });
    }
	
	/**
	 * Stores the choice under DARK_MODE in DraneNexPreferences, the same file that holds FIRST,
	 * not the default preferences read elsewhere.
	 */
	public void saveTheme(boolean nightMode) {
		SharedPreferences settings = getSharedPreferences("DraneNexPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("DARK_MODE", nightMode);
		editor.commit();
	 }

}
