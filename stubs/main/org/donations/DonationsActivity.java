/*
 * Stand-in for the donations library's screen (a billing service that is not available to this
 * build): it takes no payment and always answers that donating is not available.
 */
package org.donations;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DonationsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("Donating is not available in this build.");
		setContentView(text);
	}
}
