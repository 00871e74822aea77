/*
 * Checks the list and details screens end to end: scanApps installs one spy and two warn packages
 * and scans, list reaches MyListActivity through a start screen button, and details opens
 * AppDetails from a row. Each helper pops the started activity it expects, so the order of starts
 * matters. MyListActivity's static selection carries the row's package into later AppDetails
 * instances built without an intent.
 */
package com.evrofen.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ListsTest extends AppFixture {

	private MyListActivity list(int button) {
		// Setting skipWelcomeScreen keeps the welcome dialog off the start screen, so the only
		// start to follow is the button's.
		app.getSharedPreferences("PROGFREE", Context.MODE_PRIVATE).edit().putBoolean("skipWelcomeScreen", true).commit();
		Robolectric.buildActivity(AntiSpyActivity.class).setup().get().findViewById(button).performClick();
		return open(MyListActivity.class);
	}

	private void scanApps() {
		install("com.spybubble", false);
		install("b.warn", false, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.READ_SMS);
		install("a.warn", true, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.RECORD_AUDIO);
		// Turning ignoreSystemApps off lets the system package a.warn into the warn list.
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("ignoreSystemApps", false).commit();
		scan(null);
	}

	@Test
	public void buttonsListTheirAppsSorted() {
		scanApps();
		MyListActivity list = list(R.id.btnWarnApps);
		assertEquals("Apps with risky permissions", text(list, R.id.listLabel));
		ListAdapter adapter = list.getListAdapter();
		assertEquals(2, adapter.getCount());
		// a.warn is first although it was installed after b.warn, so rows are sorted by package
		// name.
		assertEquals("a.warn", adapter.getItem(0));
		View row = adapter.getView(1, null, list.getListView());
		assertEquals("App b.warn", text(row, R.id.label));
		assertEquals("b.warn", text(row, R.id.packageName));
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

		assertEquals("com.spybubble", list(R.id.btnSpyApps).getListAdapter().getItem(0));
		// An older list is destroyed after a newer one is set up; the newer one must still show
		// every scanned app.
		ActivityController<MyListActivity> older = Robolectric.buildActivity(MyListActivity.class).setup();
		list = list(R.id.btnAllApps);
		older.destroy();
		assertEquals(ScannerService.allApps.size(), list.getListAdapter().getCount());
		assertNotNull(list.getListAdapter().getView(0, null, list.getListView()));
		list.onBackPressed();
		assertStarted(AntiSpyActivity.class);
	}

	@Test
	public void emptyListShowsNoAppsAndNothingScannedStartsTheScan() {
		// With nothing scanned the list closes and starts Scanner instead of showing rows.
		assertTrue(list(R.id.btnSpyApps).isFinishing());
		assertStarted(Scanner.class);

		// One scanned app and no spy apps give an empty spy list, shown as a dialog.
		ScannerService.allApps.add("com.evrofen.free");
		list(R.id.btnSpyApps);
		assertEquals("No apps in this list.", text(ShadowDialog.getLatestDialog(), R.id.dialogText));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton).performClick();
		assertStarted(AntiSpyActivity.class);
	}

	private AppDetails details(int row) {
		ListView rows = list(R.id.btnWarnApps).getListView();
		// Clicks with position and id alike; rows are sorted, so 0 is a.warn and 1 is b.warn.
		rows.performItemClick(rows, row, row);
		return open(AppDetails.class);
	}

	@Test
	public void rowOpensItsDetails() {
		scanApps();
		AppDetails details = details(1);
		assertEquals("App b.warn", text(details, R.id.label));
		assertEquals("b.warn", text(details, R.id.packageName));
		assertEquals(View.GONE, details.findViewById(R.id.txtSystemApp).getVisibility());
		// Each risky permission becomes its own bullet line.
		assertEquals("\u25CF Starts when the phone starts\n\u25CF Reads your text messages\n", text(details, R.id.txtPermissions));
		assertEquals("Installed: not available in the free version", text(details, R.id.txtInstallDate));

		details = details(0);
		assertEquals("This is a system app.", text(details, R.id.txtSystemApp));
		assertEquals(View.GONE, details.findViewById(R.id.btnUninstall).getVisibility());

		// Setting the static selection alone drives AppDetails; com.spybubble was installed with
		// no permissions.
		MyListActivity.selectedPackage = "com.spybubble";
		details = Robolectric.buildActivity(AppDetails.class).setup().get();
		assertEquals("This app asks for no risky permissions.", text(details, R.id.txtPermissionsLabel));
	}

	@Test
	public void uninstallStartsTheSystemsDeleteAndAGonePackageStartsAScan() {
		scanApps();
		details(1);
		// details(1) left the selection at b.warn, so this fresh instance shows that package.
		ActivityController<AppDetails> details = Robolectric.buildActivity(AppDetails.class).setup();
		details.get().findViewById(R.id.btnUninstall).performClick();
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:b.warn", delete.getDataString());
		assertFalse(details.get().isFinishing());

		// Once the package is gone, resuming the details starts a new scan and closes them.
		shadowOf(app.getPackageManager()).deletePackage("b.warn");
		details.pause().resume();
		assertStarted(Scanner.class);
		assertTrue(details.get().isFinishing());
	}

	@Test
	public void lockedDetailsFeaturesOpenTheBannerWhoseButtonsOpenTheStore() {
		scanApps();
		details(1);
		// Each view gets a fresh details instance, because every click finishes the one it is on.
		for (int locked : new int[] {R.id.btnSkip, R.id.btnInfo, R.id.txtInstallDate}) {
			AppDetails details = Robolectric.buildActivity(AppDetails.class).setup().get();
			details.findViewById(locked).performClick();
			assertTrue(details.isFinishing());
			assertStarted(Banner.class);
		}
		Banner banner = Robolectric.buildActivity(Banner.class).setup().get();
		for (int download : new int[] {R.id.downButton, R.id.adlayout}) {
			banner.findViewById(download).performClick();
			Intent store = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			// Both Banner views search by the app's name, unlike the start screen's ad.
			assertEquals("market://search?q=Security", store.getDataString());
		}
	}
}
