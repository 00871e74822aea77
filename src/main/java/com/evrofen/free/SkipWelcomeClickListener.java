/*
 * Click handler that commits skipWelcomeScreen as true in the activity's program preferences, then
 * opens the Scanner screen and finishes the current activity; the flag is written before
 * navigating away.
 */
package com.evrofen.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class SkipWelcomeClickListener implements View.OnClickListener {
	
	final AntiSpyActivity activity;
	 
	SkipWelcomeClickListener(AntiSpyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		SharedPreferences.Editor ed = activity.progPrefs.edit();
		ed.putBoolean("skipWelcomeScreen", true);
		ed.commit();

		Intent intent = new Intent(activity, Scanner.class);
		activity.startActivity(intent);
		
		activity.finish();
	}
}
