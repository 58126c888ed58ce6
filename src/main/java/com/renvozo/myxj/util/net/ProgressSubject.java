/*
 * Keeps one process-wide registry that maps an id to a progress observer and to that id's latest
 * ProgressData. Callers push data with setDownloadData or setState. Each push stores the data
 * first and then calls only that id's observer, passing it the stored object. Observers read state
 * through update(getData(id)), so an id with no saved data gives its observer null.
 */
package com.renvozo.myxj.util.net;

import com.renvozo.util.Debug;
import com.renvozo.myxj.util.net.i.IProgressObserver;
import com.renvozo.myxj.util.net.i.IProgressSubject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ProgressSubject implements IProgressSubject {
	private static final String TAG ="DownloadManager";
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile ProgressSubject mManager;
	private HashMap<Object, IProgressObserver> observersMap = new HashMap<Object, IProgressObserver>();
	private HashMap<Object, ProgressData> datas = new HashMap<Object, ProgressData>();
	private ProgressSubject(){
		
	}
	public static ProgressSubject getInstance()
	{
		if(mManager ==null){
			synchronized (ProgressSubject.class) {
				if(mManager ==null)
					mManager = new ProgressSubject();
			}
		}
		return mManager;
	}
	@Override
	public void registerObserver(IProgressObserver oberver, Object observerId)
	{
		// The first observer registered for an id wins, and later registrations under the same id
		// are ignored. A null observer is never stored.
		if(!observersMap.containsKey(observerId) && oberver != null)
		{
			observersMap.put(observerId,oberver);
		}
	}
	@Override
	public void removeObserver(IProgressObserver oberver, Object observerId) {
		// Removal is keyed only by observerId.
		observersMap.remove(observerId);
	}

	@Override
	public void notifyObserver(Object observerId) {
		IProgressObserver oberver = observersMap.get(observerId);
		if(oberver !=null)
		{
			// update receives null when nothing has been saved for this id yet.
			oberver.update(getData(observerId));
		}
	}

	@Override
	public void notifyObservers(){
		Set<Object> key  = observersMap.keySet();
		Iterator<Object>  it= key.iterator();
		while(it.hasNext())
		{
			// This loop needs every registered id to be a String, because any other key type
			// throws ClassCastException at this cast.
			String observerId = (String) it.next();
			IProgressObserver observer = observersMap.get(observerId);
			observer.update(getData(observerId));
		}
	}
	public IProgressObserver getObserver(Object observerId){
		return observersMap.get(observerId);
	}
	/*
	 * 外界tongzhi
	 */
	public void setDownloadData(ProgressData data, Object observerId)
	{
		saveData(data,observerId);
		onDataChange(observerId);
	}
	
	
	/**
	 * The new state is applied only when data already exists for the id. With no data, a FAILURE
	 * record is stored whatever state was requested, and the observer is notified. Passing the
	 * current state again sends no notification.
	 */
	public void setState(ProgressData.DownloadState state,Object observerId)
	{
		Debug.Print(TAG, "[setState] observerId = "+observerId+" state="+state);
		ProgressData data = datas.get(observerId);
		if(data ==null)
		{
			data = new ProgressData(ProgressData.DownloadState.FAILURE);
			saveData(data,observerId);
			onDataChange(observerId);
		}
		else if(data.state!= state)
		{
			data.state = state;
			// This puts back the same object it just changed; the map entry itself does not
			// change.
			saveData(data,observerId);
			onDataChange(observerId);
		}
	}
	/**
	 * 保存progressData 数据
	 */
	private void saveData(ProgressData data,Object subjectId)
	{
		datas.put(subjectId, data);
	}
	/**
	 * 获取progressdata 数据
	 */
	public ProgressData getData(Object subjectId)
	{
		return datas.get(subjectId);
	}

	/**
	 * 提供数据发生改变出现的方法
	 * @param observerId  数据发生改变的 observerId
	 */
	public void onDataChange(Object observerId)
	{
		notifyObserver(observerId);
	}
	
}
