/*
 * Gives each Robolectric test a clean shared state and helpers to install packages, run a scan and
 * follow the activities that code starts. resetStatics runs before every test. install and
 * bootReceiver stock the shadow package manager, and scan runs ScannerService once. assertStarted
 * and open pop the next started activity and build it from that intent, so tests must check starts
 * in the order they happen.
 */
package com.evrofen.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.text.SpannedString;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fake installed apps, the scan run as the host runs a started service, and fresh static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {

	Application app;

	/**
	 * Scan results and screen flags are static fields, so without this a test would see lists or
	 * flags left by an earlier one.
	 */
	@Before
	public void resetStatics() {
		app = RuntimeEnvironment.getApplication();
		ScannerService.spyApps = new ArrayList<String>();
		ScannerService.warnApps = new ArrayList<String>();
		ScannerService.allApps = new ArrayList<String>();
		ScannerService.permissionsByPackage = new HashMap<String, ArrayList<String>>();
		AntiSpyActivity.showSummaryDialog = false;
		AntiSpyActivity.listType = null;
		MyListActivity.listedPackages = new ArrayList<String>();
	}

	void install(String name, boolean system, String... permissions) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		// An empty permissions argument leaves requestedPermissions null, as for a package that
		// requests none.
		info.requestedPermissions = permissions.length > 0 ? permissions : null;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.nonLocalizedLabel = new SpannedString("App " + name); // styled, as a label can be
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	void bootReceiver(String name) {
		ResolveInfo receiver = new ResolveInfo();
		receiver.activityInfo = new ActivityInfo();
		receiver.activityInfo.packageName = name;
		// Registers the package as a receiver of the boot broadcast, which the scan labels as
		// starting when the phone starts.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED), receiver);
	}

	void scan(Intent intent) {
		// startCommand(0, 1) calls onStartCommand with no flags and start id 1 on the test thread,
		// as a started service would get it.
		Robolectric.buildService(ScannerService.class, intent).create().startCommand(0, 1);
	}

	Intent assertStarted(Class<?> type) {
		// Pops the oldest unchecked started activity; with none it is null and the component
		// lookup throws.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	<T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type, assertStarted(type)).setup().get();
	}

	static String text(Object parent, int id) {
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
				: parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
