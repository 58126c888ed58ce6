/*
 * Callback that receives a ProgressData snapshot each time a subject notifies it.
 */
package com.elrovio.net.i;

import com.elrovio.net.ProgressData;

public interface IProgressObserver {
	public void update(ProgressData pData);
}
