/*
 * Hands a tap on the details screen's uninstall button to the system's package removal, naming the
 * package chosen in the list.
 */
package com.evrofen.free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UninstallClickListener implements View.OnClickListener {
	
	final AppDetails details;
	 
	UninstallClickListener(AppDetails details) {
		this.details = details;
	}
	
	/**
	 * Starts the system's uninstall of the selected package. The details stay open: their onResume
	 * opens a new scan once the package is gone.
	 */
	@Override
	public final void onClick(View view) {
		// The package comes from MyListActivity's static selection, not from this activity's
		// intent.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + MyListActivity.selectedPackage));
		details.startActivity(intent);
	}
}
