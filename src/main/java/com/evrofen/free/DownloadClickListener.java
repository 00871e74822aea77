/*
 * Turns a tap on the Banner screen into an app store search built from the app's own name string
 * resource.
 */
package com.evrofen.free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
	
	final Banner banner;
	 
	DownloadClickListener(Banner banner) {
		this.banner = banner;
	}
	
	/**
	 * Opens the app store's search for this app's name, where its full version is offered.
	 */
	@Override
	public final void onClick(View view) {
		// The name is encoded, so spaces or symbols in it stay inside the query.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(banner.getString(R.string.app_name))));
		banner.startActivity(intent);
	}
}
