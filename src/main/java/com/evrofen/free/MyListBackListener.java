/*
 * Opens AntiSpyActivity on click without finishing MyListActivity, which therefore stays on the
 * back stack.
 */
package com.evrofen.free;

import android.content.Intent;
import android.view.View;

final class MyListBackListener implements View.OnClickListener {
	final MyListActivity activity;

	MyListBackListener(MyListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, AntiSpyActivity.class);
		activity.startActivity(intent);
	}
}
