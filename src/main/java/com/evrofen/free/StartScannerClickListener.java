/*
 * Click handler that opens the Scanner screen and finishes the current activity so back navigation
 * does not return to it.
 */
package com.evrofen.free;

import android.content.Intent;
import android.view.View;

final class StartScannerClickListener implements View.OnClickListener {
	
	final AntiSpyActivity activity;
	 
	StartScannerClickListener(AntiSpyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, Scanner.class);
		activity.startActivity(intent);
		
		activity.finish();
	}
}
