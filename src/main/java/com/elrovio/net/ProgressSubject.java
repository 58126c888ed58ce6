/*
 * Keeps one shared registry that maps an id to a progress observer and to the latest ProgressData
 * for that id. Callers store data through setDownloadData or setState, and each store is followed
 * by a notify that hands the saved data to the observer under the same id, if one is registered.
 */
package com.elrovio.net;

import com.elrovio.net.i.IProgressObserver;
import com.elrovio.net.i.IProgressSubject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ProgressSubject implements IProgressSubject{
	private HashMap<Object, IProgressObserver> observersMap = new HashMap<Object, IProgressObserver>();
	private HashMap<Object, ProgressData> datas = new HashMap<Object, ProgressData>();;
	private static volatile ProgressSubject mManager;
	
	private ProgressSubject() {
	}

	/**
	 * Double-checked locking: the volatile field lets other threads see the finished instance, and
	 * the inner check stops two threads that both saw null from each creating one.
	 */
	public static ProgressSubject getInstance() {
		if (mManager == null) {
			synchronized (ProgressSubject.class) {
				if (mManager == null)
					mManager = new ProgressSubject();
			}
		}
		return mManager;
	}

	@Override
	public void registerObserver(IProgressObserver oberver, Object observerId) {
		// An id keeps its first observer; another registration under that id is ignored until
		// removeObserver clears it.
		if(!observersMap.containsKey(observerId))
		observersMap.put(observerId, oberver);
	}

	@Override
	public void removeObserver(IProgressObserver oberver, Object observerId) {
		observersMap.remove(observerId);
	}

	@Override
	public void notifyObserver(Object observerId) {
		IProgressObserver oberver = observersMap.get(observerId);
		if (oberver != null) {
			ProgressData data = getData(observerId);
			oberver.update(data);
		}
	}

	@Override
	public void notifyObservers() {
		Set<Object> key = observersMap.keySet();
		for (Iterator<Object> it = key.iterator(); it.hasNext();) {
			// Each key is cast to String, so every registered id must be a String here.
			String observerId = (String) it.next();
			IProgressObserver observer = observersMap.get(observerId);
			observer.update(getData(observerId));
		}
	}
	

	public IProgressObserver getObserver(Object observerId) {
		return observersMap.get(observerId);
	}
	
	/**
	 * 保存数据并通知对应的观察者
	 * @param data
	 * @param observerId
	 */
	public void setDownloadData(ProgressData data,Object observerId){
		saveData(data, observerId);
		onDataChange(observerId);
	}
	
	
	/**
	 * 更新状态；没有数据时记为失败状态并通知
	 * @param state
	 * @param observerId
	 */
	public void setState(ProgressData.DownloadState state,Object observerId){
		ProgressData data =  datas.get(observerId);
		// With no saved data, a new FAILURE entry is stored whatever state was passed; a repeated
		// state changes nothing and sends no notice.
		if(data==null)
		{
			data = new ProgressData(ProgressData.DownloadState.FAILURE);
			saveData(data, observerId);
			onDataChange(observerId);
		}
		else if(data.state!=state)
		{
			data.state = state;
			saveData(data, observerId);
			onDataChange(observerId);
		}
	}
	private void saveData(ProgressData data,Object subjectId)
	{
		datas.put(subjectId, data);
	}
	public ProgressData getData(Object subjectId){
		return datas.get(subjectId);
	}
	
	public void onDataChange(Object observerId){
		notifyObserver(observerId);
	}

}
