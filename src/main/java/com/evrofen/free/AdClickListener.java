/*
 * Sends a tap on the start screen's ad to the app store as a search for one fixed app name.
 */
package com.evrofen.free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AdClickListener implements View.OnClickListener {
	
	final AntiSpyActivity activity;
	 
	AdClickListener(AntiSpyActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Opens the app store's search for the Network Connections app that the start screen's ad
	 * names.
	 */
	@Override
	public final void onClick(View view) {
		// Uri.encode turns the space into %20, so the query reads Network%20Connections.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode("Network Connections")));
		activity.startActivity(intent);
	}
}
