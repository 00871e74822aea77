/*
 * Lists the packages of one category chosen by AntiSpyActivity.listType, sorted by name, through
 * AppListAdapter; a click stores the package in the static selectedPackage and opens AppDetails.
 * For the spy, warn and all types, listedPackages refers to the ScannerService list itself, while
 * for "ignoreApps" a new list is built from the comma-separated "ignoreList" preference. If no
 * scan results exist it starts Scanner, and an empty category shows a dialog.
 */
package com.evrofen.free;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyListActivity extends ListActivity {

	/**
	 * Static and assigned by reference, so for the spy, warn and all types it is the same list
	 * object ScannerService holds.
	 */
	static List<String> listedPackages = new ArrayList<String>();
	private Dialog dialog;
	/**
	 * Read by AppDetails to know which package to show.
	 */
	static String selectedPackage;

	@Override
	public void onBackPressed() {
		
		// Back starts a new summary screen and finishes this one instead of returning through the
		// stack.
		Intent i = new Intent(MyListActivity.this, AntiSpyActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview);

		TextView txt = (TextView) findViewById(R.id.listLabel);
		int all = ScannerService.allApps.size();
		
		if ("spyApps".equals(AntiSpyActivity.listType)) {
			listedPackages = ScannerService.spyApps;
			txt.setText(getString(R.string.spyAppsLabel));
			((ImageView) findViewById(R.id.listIcon)).setImageResource(R.drawable.shield_red);
		} else if ("warnApps".equals(AntiSpyActivity.listType)) {
			listedPackages = ScannerService.warnApps;
			txt.setText(getString(R.string.warnAppsLabel));
			((ImageView) findViewById(R.id.listIcon)).setImageResource(R.drawable.shield_orange);
		} else if ("ignoreApps".equals(AntiSpyActivity.listType)) {
			SharedPreferences progPrefs = getSharedPreferences("PROGFREE", MODE_PRIVATE);
			String ignoreString = progPrefs.getString("ignoreList", "");
			listedPackages = new ArrayList<String>();
			// An empty string gives an empty list; otherwise the value is split on commas, so
			// "a.b,c.d" gives two entries.
			if (ignoreString.length() != 0) {
				String[] ignoredNames = ignoreString.split(",");
				for (String ignoredName : ignoredNames)
					listedPackages.add(ignoredName);
			}
			txt.setText(getString(R.string.safeAppsLabel));
			((ImageView) findViewById(R.id.listIcon)).setImageResource(R.drawable.shield_orange);
		} else {
			listedPackages = ScannerService.allApps;
			txt.setText(getString(R.string.allAppsLabel));
			((ImageView) findViewById(R.id.listIcon)).setImageResource(R.drawable.shield_green);
		}

		// No packages in this category and none at all means no scan has run, so the scanner is
		// started.
		if (listedPackages.size() == 0 && all == 0) {
			Intent i = new Intent(MyListActivity.this, Scanner.class);
			startActivity(i);
			finish();
		}

		// An empty category shows the "noapps" dialog, whose button is handled by
		// MyListBackListener.
		if (listedPackages.size() == 0) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialogadapter, (ViewGroup) findViewById(R.id.layout_root));
			TextView text = (TextView) layout.findViewById(R.id.dialogText);
			text.setText(Html.fromHtml(getString(R.string.noapps)));
			Button button = (Button) layout.findViewById(R.id.dialogButton);
			button.setOnClickListener(new MyListBackListener(this));
			dialog = new Dialog(this, R.style.ThemeDialogCustom);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			dialog.setCancelable(false);
			dialog.show();
		}

		// The names are copied into an array before sorting, so the ScannerService lists keep
		// their order; sorting is by string, so "com.b" comes before "org.a".
		String[] sortedPackages = new String[listedPackages.size()];
		sortedPackages = listedPackages.toArray(sortedPackages);
		Arrays.sort(sortedPackages);
		setListAdapter(new AppListAdapter(this, sortedPackages));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops this screen's own icon cache with this activity.
		AppListAdapter adapter = (AppListAdapter) getListAdapter();
		if (adapter.iconCache != null)
			adapter.iconCache = null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The item is a package name taken from the sorted array.
		selectedPackage = (String) getListAdapter().getItem(position);
		Intent i = new Intent(MyListActivity.this, AppDetails.class);
		startActivity(i);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

}
