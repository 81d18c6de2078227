/*
 * Stand-in for the Mixpanel analytics client: it sends nothing and writes each tracked event to
 * the log under the tag "MixpanelAPI".
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class MixpanelAPI {

	private final String token;

	private MixpanelAPI(String token) {
		this.token = token;
	}

	public static MixpanelAPI getInstance(Context context, String token) {
		return new MixpanelAPI(token);
	}

	public void track(String eventName, JSONObject properties) {
		Log.i("MixpanelAPI", token + ": " + eventName + (properties == null ? "" : " " + properties));
	}
}
