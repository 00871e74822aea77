/*
 * Shows the main summary screen: the counts of all, warned and spy apps stored in the "PROGFREE"
 * preferences, plus buttons whose listener classes, each given this activity, open the scanner and
 * the per-category lists. On creation it shows a welcome dialog unless "skipWelcomeScreen" is
 * stored as true. When the static showSummaryDialog flag is raised, it also builds a summary
 * dialog from ScannerService's static spyApps and warnApps lists. The chosen category is left in
 * the static listType, which MyListActivity reads to pick its list.
 */
package com.evrofen.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AntiSpyActivity extends Activity {

	/**
	 * The most recently shown dialog; onPause dismisses whichever one this refers to.
	 */
	private Dialog dialog;
	private Dialog welcomeDialog;
	/**
	 * Static, assigned in onCreate, so it is null until this activity has been created once.
	 */
	static SharedPreferences defaultPrefs;
	/**
	 * Raised outside this class; onCreate clears it after showing the summary, so the summary
	 * appears once per raise.
	 */
	static boolean showSummaryDialog = false;
	/**
	 * Set here to "spyApps", "warnApps" or ""; MyListActivity also tests "ignoreApps" and shows
	 * all apps for any other value.
	 */
	static String listType;
	SharedPreferences progPrefs;
	ScannerService scannerService;
	/**
	 * Checked in onDestroy so that unbindService is called only while a binding exists.
	 */
	boolean bound;
	private ServiceConnection serviceConnection = new AntiSpyServiceConnection(this);

	@Override
	public void onBackPressed() {
		// Goes to the home screen instead of returning through the activity stack, then finishes
		// this activity.
		Intent backIntent = new Intent(Intent.ACTION_MAIN);
		backIntent.addCategory(Intent.CATEGORY_HOME);
		backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(backIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start);

		progPrefs = getSharedPreferences("PROGFREE", MODE_PRIVATE);
		// Uses the file name the Android preference framework uses by default, so values saved on
		// the Preferences screen, such as "autoScan", are read here.
		defaultPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);

		setTitle(getString(R.string.app_name) + " Summary");
		// Any exception while filling the ad text, such as a null view, is swallowed so the screen
		// still opens.
		try {
			TextView tv = (TextView) findViewById(R.id.myad);
			tv.setText(Html.fromHtml("<font color='#ffff00'>Still Have Doubts that Somebody's Spying?</font><br />Try out our NEW <font color='#ffff00'>Network Connections</font> app for FREE!"));
		} catch (Exception e) { }

		if (!progPrefs.getBoolean("skipWelcomeScreen", false)) {

			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialogadapter, (ViewGroup) findViewById(R.id.layout_root));
			TextView text = (TextView) layout.findViewById(R.id.dialogText);
			text.setText(Html.fromHtml("<b>" + getString(R.string.app_name) + " " + getString(R.string.intro)));
			ImageView img = (ImageView) layout.findViewById(R.id.dialogImage);
			img.setImageResource(R.drawable.start_icon);
			Button button = (Button) layout.findViewById(R.id.dialogButton);
			button.setOnClickListener(new SkipWelcomeClickListener(this));
			dialog = new Dialog(this, R.style.ThemeDialogCustom);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			// Not cancelable, so back or a touch outside does not close it; only its button or
			// onPause does.
			dialog.setCancelable(false);
			dialog.show();
		}
		
		if (showSummaryDialog) {
			
			int imgID = 0;
			String welcome = "";
			String numberOfApps = "";
			
			// The warn check runs first and the spy check may overwrite its text, icon and type.
			if (ScannerService.warnApps.size() > 0) {
				numberOfApps = (ScannerService.warnApps.size() > 1) ? 
						getString(R.string.summaryFrontWarnMultiple) : getString(R.string.summaryFrontWarnSingle);
				// The "<NUM>" placeholder is replaced with the count, for example 3 warned apps
				// gives the plural string with "3" in place of "<NUM>".
				welcome = numberOfApps.replaceAll("<NUM>", ScannerService.warnApps.size() + "");
				listType = "warnApps";
				imgID = R.drawable.shield_orange;

			}
			
			// Checked after the warn case, so the spy message wins when both lists are non-empty:
			// with 2 warned and 1 spy app, the dialog shows the singular spy text, the red shield
			// and listType "spyApps".
			if (ScannerService.spyApps.size() > 0) {
				numberOfApps = (ScannerService.spyApps.size() > 1) ? 
						getString(R.string.summaryFrontSpyMultiple) : getString(R.string.summaryFrontSpySingle);
				welcome = numberOfApps.replaceAll("<NUM>", ScannerService.spyApps.size() + "");
				listType = "spyApps";
				imgID = R.drawable.shield_red;
			}
			
			// An empty message means both lists are empty, so the clean text is shown;
			// "furtherProtection" is appended only when "autoScan" is turned off, with true as its
			// default.
			if (welcome.equals("")) {
				boolean autoScan = defaultPrefs.getBoolean("autoScan", true);
				welcome = getString(R.string.summaryClean);
				if (!autoScan) {
					welcome += getString(R.string.furtherProtection);
				}
				imgID = R.drawable.shield_green;
				// An empty type makes MyListActivity list all apps.
				listType = "";
			}
			

			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialogadapter, (ViewGroup) findViewById(R.id.layout_root));
			TextView text = (TextView) layout.findViewById(R.id.dialogText);
			text.setText(Html.fromHtml(welcome));
			ImageView img = (ImageView) layout.findViewById(R.id.dialogImage);
			img.setImageResource(imgID);
			Button button = (Button) layout.findViewById(R.id.dialogButton);
			button.setOnClickListener(new AntiSpyClickListener(this));
			
			// Keeps the welcome dialog, if one is showing, so that onDestroy can dismiss it.
			welcomeDialog = dialog;
			dialog = new Dialog(this, R.style.ThemeDialogCustom);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			dialog.setCancelable(false);
			dialog.show();
			// Cleared so that recreating this activity later does not repeat the summary until the
			// flag is raised again.
			showSummaryDialog = false;
			
		}
	}

	/** Creating options menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);
		return true;
	}

	/* Unbind from the scanner service if bound */

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
		if (welcomeDialog != null && welcomeDialog.isShowing())
			welcomeDialog.dismiss();
	}

	/** Adding actions to menu elements */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Opens the settings and finishes this screen; Preferences' back handler starts a fresh
		// AntiSpyActivity.
		case R.id.preferences:
			Intent i = new Intent(AntiSpyActivity.this, Preferences.class);
			startActivity(i);
			finish();
			break;
		// The ignore-list menu item opens the Banner screen.
		case R.id.ignoreList:
			Intent intent = new Intent(AntiSpyActivity.this, Banner.class);
			startActivity(intent);
			break;
		case R.id.btnExit:
			// Stops the scanner service first, then onBackPressed sends the user home and finishes
			// this activity.
			Intent service = new Intent(AntiSpyActivity.this, ScannerService.class);
			stopService(service);
			onBackPressed();
			break;
		}

		// Returns true for every item, including IDs not matched above.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The last dialog shown is dismissed on pause and not shown again on resume. The welcome
		// dialog returns only on the next onCreate.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts come from the saved preferences, not the ScannerService lists, so they show the
		// last stored results; 0 and " - " are shown when nothing is stored.
		int totalApps = progPrefs.getInt("allApps", 0);
		int warnapps = progPrefs.getInt("warnApps", 0);
		int spyapps = progPrefs.getInt("spyApps", 0);
		String lastScan = progPrefs.getString("lastScan", " - ");

		TextView txt = (TextView) findViewById(R.id.tvAll);
		txt.setText(Integer.toString(totalApps));
		txt = (TextView) findViewById(R.id.tvWarn);
		txt.setText(Integer.toString(warnapps));
		txt = (TextView) findViewById(R.id.tvSpy);
		txt.setText(Integer.toString(spyapps));
		txt = (TextView) findViewById(R.id.tvLastScan);
		txt.setText(Html.fromHtml(getString(R.string.lastScanDate) + lastScan));

		Button button = (Button) findViewById(R.id.btnStartScan);
		// Listeners are attached on every resume, each a new instance given this activity.
		button.setOnClickListener(new StartScannerClickListener(this));

		ImageView imgButton = (ImageView) findViewById(R.id.btnSpyApps);
		imgButton.setOnClickListener(new SpyAppsClickListener(this));

		imgButton = (ImageView) findViewById(R.id.btnWarnApps);
		imgButton.setOnClickListener(new WarnAppsClickListener(this));

		imgButton = (ImageView) findViewById(R.id.btnAllApps);
		imgButton.setOnClickListener(new AllAppsClickListener(this));

		// As with the ad text in onCreate, any failure wiring the ad area is ignored.
		try {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adlayout);
			layout.setOnClickListener(new AdClickListener(this));
		} catch (Exception e){}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs before onResume, so progPrefs is set before onResume reads it.
		progPrefs = getSharedPreferences("PROGFREE", MODE_PRIVATE);
	}
}
