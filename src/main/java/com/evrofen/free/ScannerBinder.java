/*
 * Binder returning the ScannerService it was built with, for clients bound to it.
 */
package com.evrofen.free;

import android.os.Binder;

public final class ScannerBinder extends Binder {
	final ScannerService myService;

	public ScannerBinder(ScannerService binderService) {
		myService = binderService;
	}

	final ScannerService getService() {
		return myService;
	}
}
