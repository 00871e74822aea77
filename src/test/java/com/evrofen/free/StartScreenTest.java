/*
 * Checks the start screen: counts and last scan read from the PROGFREE preferences, the one-time
 * welcome dialog, the menu, the ad and the summary dialog shown after a scan. summary sets the
 * static showSummaryDialog flag before building the screen, then checks the dialog's text, shield
 * image and button. The screen clears the flag, so the dialog shows once per request.
 */
package com.evrofen.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class StartScreenTest extends AppFixture {

	private SharedPreferences progPrefs() {
		return app.getSharedPreferences("PROGFREE", Context.MODE_PRIVATE);
	}

	private AntiSpyActivity start() {
		return Robolectric.buildActivity(AntiSpyActivity.class).setup().get();
	}

	@Test
	public void showsStoredCountsAndLastScan() {
		AntiSpyActivity start = start();
		// With nothing stored, counts read 0 and the last scan reads a dash.
		assertEquals("0", text(start, R.id.tvAll));
		assertEquals("0", text(start, R.id.tvSpy));
		assertEquals("Last scan: - ", text(start, R.id.tvLastScan));

		progPrefs().edit().putInt("allApps", 40).putInt("warnApps", 3).putInt("spyApps", 1).putString("lastScan", "1/2/26 10:00").commit();
		start = start();
		assertEquals("40", text(start, R.id.tvAll));
		assertEquals("3", text(start, R.id.tvWarn));
		assertEquals("1", text(start, R.id.tvSpy));
		assertEquals("Last scan: 1/2/26 10:00", text(start, R.id.tvLastScan));
	}

	@Test
	public void welcomeShowsUntilItsButtonSkipsItAndStartsTheScan() {
		AntiSpyActivity start = start();
		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(welcome.isShowing());
		// The welcome dialog shows because skipWelcomeScreen is unset in fresh preferences.
		assertTrue(text(welcome, R.id.dialogText).startsWith("Security checks the apps"));

		welcome.findViewById(R.id.dialogButton).performClick();
		assertTrue(progPrefs().getBoolean("skipWelcomeScreen", false));
		assertStarted(Scanner.class);
		assertTrue(start.isFinishing());

		// Resetting drops the first dialog, so a null latest dialog proves the second start showed
		// none.
		ShadowDialog.reset();
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void menuOpensSettingsAndBannerAndExitGoesHome() {
		AntiSpyActivity start = start();
		Menu menu = new RoboMenu(start);
		start.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.findItem(R.id.preferences).getTitle().toString());
		assertEquals("Ignore list", menu.findItem(R.id.ignoreList).getTitle().toString());

		// Settings closes the start screen; back from Preferences starts it again.
		shadowOf(start).clickMenuItem(R.id.preferences);
		assertTrue(start.isFinishing());
		Preferences preferences = open(Preferences.class);
		assertNotNull(preferences.findPreference("autoScan"));
		assertNotNull(preferences.findPreference("ignoreSystemApps"));
		preferences.onBackPressed();
		assertStarted(AntiSpyActivity.class);

		start = start();
		// The ignore list is a locked feature here and opens Banner.
		shadowOf(start).clickMenuItem(R.id.ignoreList);
		assertStarted(Banner.class);
		// Exit also stops ScannerService before going to the home screen.
		shadowOf(start).clickMenuItem(R.id.btnExit);
		assertEquals(ScannerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(start.isFinishing());
	}

	@Test
	public void adOpensStoreSearch() {
		start().findViewById(R.id.adlayout).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=Network%20Connections", store.getDataString());
	}

	private Dialog summary(String expected, int shield) {
		AntiSpyActivity.showSummaryDialog = true;
		AntiSpyActivity start = start();
		Dialog summary = ShadowDialog.getLatestDialog();
		assertEquals(expected, text(summary, R.id.dialogText));
		ImageView image = (ImageView) summary.findViewById(R.id.dialogImage);
		// The shield is checked by the drawable resource it was made from.
		assertEquals(shield, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Showing the dialog clears the flag, so only the next start after a scan shows it.
		assertFalse(AntiSpyActivity.showSummaryDialog);
		summary.findViewById(R.id.dialogButton).performClick();
		assertTrue(start.isFinishing());
		return summary;
	}

	@Test
	public void summaryPutsSpyBeforeWarnBeforeClean() {
		// Spy apps take precedence over warn apps, and the plural text is used for two.
		ScannerService.warnApps.add("a.warn");
		ScannerService.spyApps.add("a.spy");
		ScannerService.spyApps.add("b.spy");
		summary("2 spy apps were found on your phone. Tap OK to see them.", R.drawable.shield_red);
		// OK stores the list to open in the static listType, then starts MyListActivity.
		assertEquals("spyApps", AntiSpyActivity.listType);
		assertStarted(MyListActivity.class);

		ScannerService.spyApps.clear();
		// With only warn apps the orange shield and the warn list follow; with neither, OK returns
		// to the start screen.
		summary("1 app asks for risky permissions. Tap OK to see it.", R.drawable.shield_orange);
		assertEquals("warnApps", AntiSpyActivity.listType);
		assertStarted(MyListActivity.class);

		ScannerService.warnApps.clear();
		String clean = "No spy apps and no risky apps were found. Your phone looks clean.";
		summary(clean, R.drawable.shield_green);
		assertStarted(AntiSpyActivity.class);

		// Only an explicit false for autoScan adds the hint; when it is unset, the hint is absent.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoScan", false).commit();
		summary(clean + "\n\nFor further protection, turn on Auto scan in Settings.", R.drawable.shield_green);
	}
}
