/*
 * Observer registry keyed by an id, notifying either all registered observers or only the one with
 * a chosen id.
 */
package com.elrovio.net.i;

public interface IProgressSubject {
	public void registerObserver(IProgressObserver progressObserver, Object observerId);

	public void removeObserver(IProgressObserver progressObserver, Object observerId);

	public void notifyObservers();

	public void notifyObserver(Object observerId);
}
