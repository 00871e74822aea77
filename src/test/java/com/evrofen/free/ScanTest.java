/*
 * Checks the scan from both sides. On one side is the Scanner screen that shows progress. On the
 * other are the ScannerService rules that sort installed packages into spy, warn and all lists,
 * save counts and a scan time to the PROGFREE preferences, and keep readable labels per package.
 */
package com.evrofen.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ScanTest extends AppFixture {

	@Test
	public void scannerShowsProgressRunsTheServiceAndOpensTheSummary() throws Exception {
		install("com.spybubble", false);
		Scanner scanner = Robolectric.buildActivity(Scanner.class).setup().get();
		assertTrue(scanner.progressDialog.isShowing());
		// Scanner starts the service, and the fixture runs it with that same intent.
		scan(shadowOf(app).getNextStartedService());
		// Scanner finishes on its own once the scan is done; after that, idle runs what is queued
		// on the main looper so the progress views hold their last state.
		while (!scanner.isFinishing()) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		int total = scanner.total;
		// total covers every application the package manager lists, the host's own packages
		// included.
		assertEquals(app.getPackageManager().getInstalledApplications(0).size(), total);
		assertEquals("Scanning packages (" + total + " / " + total + ")", text(scanner.progressDialog, R.id.progressLabelString));
		assertEquals(scanner.packageNames.get(total - 1), text(scanner.progressDialog, R.id.progressLabel));
		assertEquals(total, scanner.progressBar.getProgress());
		assertEquals(ScannerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		AntiSpyActivity summary = open(AntiSpyActivity.class);
		assertEquals("1 spy app was found on your phone. Tap OK to see it.", text(ShadowDialog.getLatestDialog(), R.id.dialogText));
		assertEquals("1", text(summary, R.id.tvSpy));
		// The all count leaves out the one spy app: total minus one.
		assertEquals(Integer.toString(total - 1), text(summary, R.id.tvAll));
	}

	@Test
	public void longPackageNamesAreShortenedForTheProgressLabel() {
		// advance() is what the progress label shows
		Scanner scanner = new Scanner();
		scanner.packageNames.addAll(Arrays.asList("a.package.name.of.25.char", "a.long.package.name.of.thirty.chars"));
		// Names of up to 25 characters stay whole; the 35-character one becomes its first 22
		// characters plus three dots, 25 in all.
		assertEquals(1, scanner.advance());
		assertEquals("a.package.name.of.25.char", scanner.currentName);
		assertEquals(2, scanner.advance());
		assertEquals("a.long.package.name.of...", scanner.currentName);
	}

	@Test
	public void scanRulesSortAppsIntoSpyWarnAndAll() {
		String sms = Manifest.permission.READ_SMS, receive = Manifest.permission.RECEIVE_SMS, audio = Manifest.permission.RECORD_AUDIO;
		install("com.spybubble", false, sms);
		// A name that only begins with a spy package is not flagged.
		install("com.spybubble.lookalike", false);
		install("a.score7", false, sms, receive, audio, Manifest.permission.ACCESS_FINE_LOCATION);
		install("a.score6", false, sms, receive, audio, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET);
		install("a.boot", false, sms);
		// Receiving the boot broadcast, together with one risky permission, is enough to put
		// a.boot in warn.
		bootReceiver("a.boot");
		install("com.whatsapp.beta", false, sms, receive, audio, Manifest.permission.PROCESS_OUTGOING_CALLS);
		install("a.ignored", false, sms, receive, audio, Manifest.permission.PROCESS_OUTGOING_CALLS);
		install("a.system", true, sms, receive, audio, Manifest.permission.PROCESS_OUTGOING_CALLS);
		SharedPreferences progPrefs = app.getSharedPreferences("PROGFREE", Context.MODE_PRIVATE);
		// The ignore list is package names, each followed by a comma.
		progPrefs.edit().putString("ignoreList", "a.ignored,").commit();

		scan(null);
		assertEquals(Arrays.asList("com.spybubble"), ScannerService.spyApps);
		assertEquals(Arrays.asList("a.boot", "a.score7"), sorted(ScannerService.warnApps));
		for (String all : new String[] {"com.spybubble.lookalike", "a.score6", "com.whatsapp.beta", "a.ignored", "a.system"}) {
			assertTrue(all, ScannerService.allApps.contains(all));
		}
		// allApps is every installed package except the one spy and two warn apps, so ignored and
		// system packages are still counted there.
		assertEquals(app.getPackageManager().getInstalledApplications(0).size() - 3, ScannerService.allApps.size());
		assertEquals(ScannerService.allApps.size(), progPrefs.getInt("allApps", -1));
		assertEquals(2, progPrefs.getInt("warnApps", -1));
		assertEquals(1, progPrefs.getInt("spyApps", -1));
		assertFalse(progPrefs.getString("lastScan", "").isEmpty());
		// For a.boot the permission label comes before the label its boot receiver adds.
		assertEquals(Arrays.asList("Reads your text messages", "Starts when the phone starts"), ScannerService.permissionsByPackage.get("a.boot"));
		assertEquals(Arrays.asList("Reads your text messages"), ScannerService.permissionsByPackage.get("com.spybubble"));

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
		// By default a.system stayed out of warn; turning ignoreSystemApps off puts it in.
		settings.edit().putBoolean("ignoreSystemApps", false).commit();
		scan(null);
		assertTrue(ScannerService.warnApps.contains("a.system"));
		assertEquals("Records audio", ScannerService.permissionsByPackage.get("a.system").get(2));

		// a package skipped in the next scan keeps no labels from the one before
		settings.edit().putBoolean("ignoreSystemApps", true).commit();
		scan(null);
		assertFalse(ScannerService.warnApps.contains("a.system"));
		assertNull(ScannerService.permissionsByPackage.get("a.system"));
	}

	private static java.util.List<String> sorted(java.util.List<String> list) {
		// Sorts a copy, so the check ignores the order of warnApps without changing the list.
		String[] copy = list.toArray(new String[0]);
		Arrays.sort(copy);
		return Arrays.asList(copy);
	}
}
