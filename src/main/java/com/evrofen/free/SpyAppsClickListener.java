/*
 * Click handler that records "spyApps" as the chosen list in a shared static field, opens
 * MyListActivity, then finishes the calling activity so it leaves the back stack.
 */
package com.evrofen.free;

import android.content.Intent;
import android.view.View;

final class SpyAppsClickListener implements View.OnClickListener {
	
	final AntiSpyActivity activity;
	 
	SpyAppsClickListener(AntiSpyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AntiSpyActivity.listType = "spyApps";
		
		Intent intent = new Intent(activity, MyListActivity.class);
		activity.startActivity(intent);
		
		activity.finish();
	}
}
