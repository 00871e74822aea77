/*
 * Runs the scan loop. Each pass advances the Scanner's count, sleeps a random 0 to 49 ms, and
 * posts a ScanProgressUpdater to the Scanner's handler to refresh the display. Once the count
 * reaches total, it stops ScannerService, flags the summary dialog and returns to AntiSpyActivity.
 */
package com.evrofen.free;

import android.content.Intent;
import android.util.Log;

import java.util.Random;

final class ScanLoopRunnable implements Runnable {
	final Scanner scanner;

	ScanLoopRunnable(Scanner scanner) {
		this.scanner = scanner;
	}

	public final void run() {
		// advance returns the new count, and the loop ends once that count reaches total.
		while (scanner.progress < scanner.total) {
			Random rand = new Random();
			int randomNum = rand.nextInt(50);
			scanner.progress = scanner.advance();
			try {
				Thread.sleep(randomNum);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			scanner.handler.post(new ScanProgressUpdater(this));
		}
		scanner.stopService(new Intent(scanner, ScannerService.class));
		Log.d("ANTISPY", "Scanner stopped");
		Intent intent = new Intent(scanner, AntiSpyActivity.class);
		AntiSpyActivity.showSummaryDialog = true;
		scanner.startActivity(intent);
		scanner.finish();
	}
}
