/*
 * Binding callback that stores the scanner service, taken from the binder, on the activity when
 * the connection opens and resets it to null on disconnect, so code using scannerService must
 * allow null.
 */
package com.evrofen.free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AntiSpyServiceConnection implements ServiceConnection {
	
	final AntiSpyActivity activity;
	 
	AntiSpyServiceConnection(AntiSpyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.scannerService = ((ScannerBinder) service).getService();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.scannerService = null;
	}
}
