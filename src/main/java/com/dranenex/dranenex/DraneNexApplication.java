/*
 * At process start, enables crash reporting for non-debuggable builds, initializes the database
 * through SystemUtils, and records an "App Launched" event.
 */
package com.dranenex.dranenex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.dranenex.utils.SystemUtils;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "",
formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY")
public class DraneNexApplication extends Application {

	@Override
	public void onCreate() {
		// Crash reporting only for non-debuggable builds
		if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
			ACRA.init(this);
		
		// Runs before super.onCreate and before the tracking call below.
		SystemUtils.initializeDatabase(this);
		
		super.onCreate();

		SystemUtils.trackMixpanelEvent(this, "App Launched");
	}
}
