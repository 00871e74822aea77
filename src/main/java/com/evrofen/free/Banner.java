/*
 * Shows a promotional screen whose HTML texts come from string resources; both the download button
 * and the ad area open the download through DownloadClickListener.
 */
package com.evrofen.free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Banner extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banner);

		// Configure Ad banner
		((TextView) findViewById(R.id.myad)).setText(Html.fromHtml(getString(R.string.bannerDownload)));
		((TextView) findViewById(R.id.labelFeatures)).setText(Html.fromHtml(getString(R.string.bannerFeatures)));

		// Download button
		Button button = (Button) findViewById(R.id.downButton);
		// The button and the ad layout each get their own listener instance, both given this
		// activity.
		button.setOnClickListener(new DownloadClickListener(this));
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adlayout);
		layout.setOnClickListener(new DownloadClickListener(this));
	}
}
