/*
 * Shows the details of one package: label, package name, icon, system flag, the permissions
 * ScannerService recorded for it, and buttons to ignore, uninstall or get info. The package is the
 * static MyListActivity.selectedPackage set when a list item is clicked, and all views are filled
 * in onResume, so they are refreshed each time the screen returns to the front. If the package is
 * no longer installed it starts Scanner and finishes.
 */
package com.evrofen.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppDetails extends Activity {

	/**
	 * Dismissed in onPause when showing.
	 */
	Dialog dialog;

	/** To check whether package is installed or not */
	private static boolean isInstalled(String packageName, PackageManager pm) {

		// A lookup with flags 0 succeeds for an installed package; NameNotFoundException means
		// false, after printing the stack trace.
		boolean installed = false;
		try {
			pm.getApplicationInfo(packageName, 0);
			installed = true;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			installed = false;
		}
		return installed;
	}

	/** To check whether app is system app or not */
	private static boolean isSystemApp(String packageName, PackageManager pm) {
		// Tests the FLAG_SYSTEM bit of the application flags; an unknown package gives false.
		boolean system = false;
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
				system = true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return system;
	}

	private String getAppLabel(String packageName) {
		// Returns the PackageManager label, null for an unknown package, and "(unknown)" only if
		// the lookup returns null info.
		String label = null;
		ApplicationInfo appInfo = null;
		PackageManager pm = getPackageManager();
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
			label = "(unknown)";
			if (appInfo != null) {
				label = pm.getApplicationLabel(appInfo).toString();
			}
		} catch (NameNotFoundException e) {
			label = null;
		}
		return label;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appdetails);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();

		PackageManager packageManager = getPackageManager();

		if (!isInstalled(MyListActivity.selectedPackage, packageManager)) {
			Intent intent = new Intent(this, Scanner.class);
			startActivity(intent);
			finish();
		}

		// Set label
		TextView txt = (TextView) findViewById(R.id.label);
		txt.setText(getAppLabel(MyListActivity.selectedPackage));
		setTitle("Application Details - " + getAppLabel(MyListActivity.selectedPackage));
		String packageName = MyListActivity.selectedPackage;
		boolean isSystem = isSystemApp(MyListActivity.selectedPackage, packageManager);
		txt = (TextView) findViewById(R.id.packageName);
		txt.setText(packageName);

		ImageView img = (ImageView) findViewById(R.id.icon);
		List<String> packages = new ArrayList<String>();
		// Loading an Icon
		packages.add(MyListActivity.selectedPackage);
		// Asks ScannerService for icons of a one-element list; the image is left unchanged when no
		// icon comes back.
		Map<String, Drawable> icons = ScannerService.loadIcons(packages, packageManager);
		Drawable icon = icons.get(MyListActivity.selectedPackage);

		if (img != null && icon != null)
			img.setImageDrawable(icon);

		ArrayList<String> pArray = new ArrayList<String>();
		// Extracting the permissions of the package
		if (ScannerService.permissionsByPackage.get(MyListActivity.selectedPackage) != null) {
			for (String perm : ScannerService.permissionsByPackage.get(MyListActivity.selectedPackage)) {
				pArray.add(perm);
			}
		}

		// Loading the fields on page
		{

			// Checking if it is system app
			txt = (TextView) findViewById(R.id.txtSystemApp);
			if (isSystem) {
				txt.setText(getString(R.string.systemApp));
			} else {
				txt.setVisibility(View.GONE);
			}

			// Display permissions
			if (pArray.size() > 0) {
				String per = "";
				for (String p : pArray) {
					// Each permission goes on its own line after a bullet character.
					per += "\u25CF " + p + "\n";
				}
				txt = (TextView) findViewById(R.id.txtPermissions);
				txt.setText(per);
			} else {
				// With no permissions, the label says the package is white-listed if
				// ScannerService.ignoredApps holds it, and otherwise shows the
				// no-special-permissions text.
				if (ScannerService.ignoredApps.contains(packageName)) {
					txt = (TextView) findViewById(R.id.txtPermissionsLabel);
					txt.setText("This package is white listed from trusted publisher.");
				} else {
					txt = (TextView) findViewById(R.id.txtPermissionsLabel);
					txt.setText(getString(R.string.noSpecialPerms));
				}
			}

			// Adding ignore function
			CheckBox btnIgnore = (CheckBox) findViewById(R.id.btnSkip);
			btnIgnore.setOnClickListener(new SkipAppClickListener(this));

			// Adding uninstall to button
			Button btnUninstall = (Button) findViewById(R.id.btnUninstall);
			btnUninstall.setOnClickListener(new UninstallClickListener(this));

			// Removing uninstall button from system apps
			if (isSystem) {
				btnUninstall.setVisibility(View.GONE);
			}

			// Adding info button
			Button btnInfo = (Button) findViewById(R.id.btnInfo);
			btnInfo.setOnClickListener(new InfoClickListener(this));

			// Adding install date
			txt = (TextView) findViewById(R.id.txtInstallDate);
			// The install date always shows the "not available" text; a click is handled by
			// InstallDateClickListener.
			txt.setText(Html.fromHtml("<b>" + getString(R.string.installDate) + "</b> "
					+ getString(R.string.dateNotAvailable)));
			txt.setOnClickListener(new InstallDateClickListener(this));
		}
	}
}
