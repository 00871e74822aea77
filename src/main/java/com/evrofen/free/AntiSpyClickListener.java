/*
 * Handles a click in AntiSpyActivity by finishing it and opening the next screen, chosen by the
 * static listType: MyListActivity when listType is non-empty, otherwise a fresh AntiSpyActivity.
 */
package com.evrofen.free;

import android.content.Intent;
import android.view.View;

final class AntiSpyClickListener implements View.OnClickListener {
	final AntiSpyActivity activity;

	AntiSpyClickListener(AntiSpyActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (AntiSpyActivity.listType.length() > 0) {
			Intent intent = new Intent(activity, MyListActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			Intent intent = new Intent(activity, AntiSpyActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}

	}
}
