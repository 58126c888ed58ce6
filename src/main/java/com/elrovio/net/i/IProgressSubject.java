package com.elrovio.net.i;

public interface IProgressSubject {
	public void registerObserver(IProgressObserver progressObserver, Object obj);

	public void removeObserver(IProgressObserver progressObserver, Object obj);

	public void notifyObservers();

	public void notifyObserver(Object obj);
}
