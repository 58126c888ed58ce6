/*
 * Starts and stops the shared remote-controller service via an action intent limited to the
 * caller's package. It records in a static pid-keyed map whether this process currently holds the
 * service started.
 */
package com.renvozo.blekit.rc;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.SparseBooleanArray;

public class RCHelper {
	private static final String TAG = RCHelper.class.getSimpleName();
	private static final boolean DO_LOG = false;
	
	static boolean sRcServiceStartedByMyProcess = false;
	/**
	 * Keys are process ids; these helpers only ever write the calling process's own entry.
	 */
	static SparseBooleanArray sRcServiceRetainers = new SparseBooleanArray();

	public static boolean hasRcServiceRetainedByMyProcess(){
		return sRcServiceRetainers.get(Process.myPid(), false);
	}

	public static Intent getSharedRCServiceIntent(){
		return new Intent("com.renvozo.blekit.rc.MeituRCService");
	}

	public static  boolean releaseSharedRCService(Context context){
		// stopService reports whether a running service was stopped; the retain record is cleared
		// only then.
		boolean stopSuccessfully = context.stopService(getSharedRCServiceIntent().setPackage(context.getPackageName()));
		if(stopSuccessfully)
			sRcServiceRetainers.delete(Process.myPid());
		return stopSuccessfully;
	}

	public static  boolean retainSharedRCService(Context context){
		// startService returns null when the service can't be found, which counts as failure and
		// leaves the record untouched.
		boolean startSuccessfully = context.startService(getSharedRCServiceIntent().setPackage(context.getPackageName())) != null;
		if(startSuccessfully)
			sRcServiceRetainers.put(Process.myPid(), true);
		return startSuccessfully;
	}
}
