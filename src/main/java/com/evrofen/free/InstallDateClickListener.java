/*
 * Routes a tap on the install date, whose text says it is not available in the free version, to
 * Banner in place of the details screen.
 */
package com.evrofen.free;

import android.content.Intent;
import android.view.View;

final class InstallDateClickListener implements View.OnClickListener {
	final AppDetails details;

	InstallDateClickListener(AppDetails details) {
		this.details = details;
	}

	/**
	 * Opens Banner and finishes the details screen, so Back skips it.
	 */
	public final void onClick(View v) {
		Intent intent = new Intent(details, Banner.class);
		details.startActivity(intent);
		details.finish();
	}
}
