/*
 * Refreshes the Scanner's progress dialog with the current package name, the scanningPackages text
 * followed by "(progress / total)", and the progress bar. ScanLoopRunnable posts one of these
 * after each step.
 */
package com.evrofen.free;

import android.widget.TextView;

final class ScanProgressUpdater implements Runnable {
	final ScanLoopRunnable loop;

	ScanProgressUpdater(ScanLoopRunnable loop) {
		this.loop = loop;
	}

	public final void run() {
		((TextView) loop.scanner.progressDialog.findViewById(R.id.progressLabel))
				.setText(loop.scanner.currentName);
		((TextView) loop.scanner.progressDialog.findViewById(R.id.progressLabelString))
				.setText(loop.scanner.getString(R.string.scanningPackages) + " ("
						+ loop.scanner.progress + " / " + loop.scanner.total + ")");
		loop.scanner.progressBar.setProgress(loop.scanner.progress);
	}
}
