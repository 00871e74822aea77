/*
 * Shows the preference screen from R.xml.preferences with a long toast on opening; back starts a
 * fresh AntiSpyActivity.
 */
package com.evrofen.free;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class Preferences extends PreferenceActivity {

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, AntiSpyActivity.class));
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
		Toast.makeText(getApplicationContext(), getString(R.string.pref_enable), Toast.LENGTH_LONG).show();
	}
}
