/*
 * Base for request callbacks: every hook is an empty no-op, so subclasses override only the events
 * they need.
 */
package com.elrovio.net.i;

public abstract class AsynchronousCallBack<T> {
	public void onLoading(long Total, long loading) {
	}

	public void onSuccess(T object) {
	}

	public void onInterrupt(long currentProgress, long sumProgress) {
	}

	public void onFailure(int httpstatus, String returnString, String thrown) {
	}
	
	public void onResponse(int httpstatus, String returnString){
		
	}
}
