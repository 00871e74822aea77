/*
 * Shows a progress dialog while installed apps are scanned. onCreate gathers the package names of
 * all installed apps, sizes the progress bar to their count, starts a background thread running
 * ScanLoopRunnable and starts ScannerService after setting its static scanInProgress flag. advance
 * steps through packageNames one at a time, keeping position and currentName as state on this
 * activity. Pausing dismisses the dialog and finishes the activity.
 */
package com.evrofen.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class Scanner extends Activity {

	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * activity.
	 */
	Handler handler = new Handler();

	Dialog progressDialog;
	ProgressBar progressBar;
	int progress = 0;
	int scanned = 0;
	int total = 0;
	/**
	 * Index of the next name advance will read; it only grows.
	 */
	int position = 0;
	SharedPreferences prefs;
	List<ApplicationInfo> installedApps;
	ArrayList<String> packageNames = new ArrayList<String>();
	String currentName = "";
	/**
	 * Null when no ignore list is stored, unlike MyListActivity, which defaults to "".
	 */
	String ignoredPackages = null;
	PackageManager packageManager;

	private void collectPackageNames() {
		for (ApplicationInfo appInfo : installedApps) {
			packageNames.add(appInfo.packageName);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		packageManager = getPackageManager();
		installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

		prefs = getSharedPreferences("PROGFREE", MODE_PRIVATE);
		ignoredPackages = prefs.getString("ignoreList", null);

		total = installedApps.size();
		Resources resource = getResources();
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progressadapter, null);
		progressDialog = new Dialog(this, R.style.ThemeDialogCustom);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar2);
		progressBar.setProgressDrawable(resource.getDrawable(R.drawable.my_progress));
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(layout);
		progressDialog.show();

		progressBar.setProgress(0);
		// The maximum equals the number of installed apps, so one progress step stands for one
		// app.
		progressBar.setMax(total);
		// packageNames must be filled before the thread starts, since advance reads it.
		collectPackageNames();
		progress = 0;

		new Thread(new ScanLoopRunnable(this)).start();

		Intent scanner = new Intent(getBaseContext(), ScannerService.class);
		// The flag is raised before startService is called.
		ScannerService.scanInProgress = true;
		getBaseContext().startService(scanner);
		Log.d("ANTISPY", "Scanner started");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		// Any pause dismisses the dialog and ends this activity.
		this.finish();
	}

	/** Takes the next package name, shortened for display, and returns the new position */
	public final int advance() {
		// position must be below packageNames.size(), or get throws; for example, a 30-character
		// name becomes its first 22 characters plus "...", 25 in all, and a position of 0 returns
		// 1.
		currentName = packageNames.get(position);
		if (currentName.length() > 25) {
			currentName = currentName.substring(0, 22) + "...";
		}
		return ++position;
	}
}
