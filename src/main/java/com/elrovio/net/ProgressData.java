/*
 * Holds one download's progress as a total length, a loaded length and a DownloadState, all in
 * public fields that the constructors and setters overwrite directly.
 */
package com.elrovio.net;

import java.lang.reflect.Field;

public class ProgressData{
	public enum DownloadState{UNSTART,START,TRANSFERRING,INTERRUPT,FAILURE,SUCCESS}
	public ProgressData(long contentLength, long hasLoadLength) {
		this.contentLength = contentLength;
		this.hasLoadLength = hasLoadLength;
	}
	public ProgressData(long contentLength, long hasLoadLength, DownloadState state) {
		this.contentLength = contentLength;
		this.hasLoadLength = hasLoadLength;
		this.state = state;
	}
	
	public ProgressData(DownloadState state) {
		this.state = state;
	}

	public long contentLength;
	public long hasLoadLength;
	/**
	 * Field initializers run before constructor bodies, so state stays UNSTART unless a
	 * constructor or setter sets it; the state-only constructor leaves both lengths at 0.
	 */
	public DownloadState state = DownloadState.UNSTART;
	
	
	public void setData(long contentLength, long hasLoadLength) {
		this.contentLength = contentLength;
		this.hasLoadLength = hasLoadLength;
	}

	
	
	public void setState(DownloadState state) {
		this.state = state;
	}
	public void setData(long contentLength, long hasLoadLength, DownloadState state) {
		this.contentLength = contentLength;
		this.hasLoadLength = hasLoadLength;
		this.state = state;
	}
	
	@Override
	public String toString(){
		StringBuilder infoBuilder = new StringBuilder();
		try {
			// getDeclaredFields on the runtime class lists only that class's own fields, and if
			// reading any field fails, null is returned instead of partial text.
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				infoBuilder.append(field.getName() + "=");
				infoBuilder.append(field.get(this)+"  ");
			}
			return infoBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
}
