/*
 * A thread that carries one byte range of a URL and a target file path; run opens the path for
 * reading and writing, passes url, path and range to HttpTool's downloadSubThreadAsynchronous with
 * a callback that forwards each event to the AsynchronousCallBack base methods, then closes the
 * file. An IOException is printed, not rethrown.
 */
package com.elrovio.net;

import com.elrovio.net.i.AsynchronousCallBack;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class DownLoadThread extends  Thread{
	
	
	String url= "";
	    String TAG = "httpclient"; 
		String filePath;
		long startIndex;
		long endIndex;
		RandomAccessFile osFile;

		public DownLoadThread(int id,String url,String filePath,long startIndex,long endIndex) {
			// The id only shapes the thread name, e.g. id 3 gives "thread3".
			this.setName("thread"+id);
			this.url=url;
			this.filePath=filePath;
			this.startIndex=startIndex;
			this.endIndex=endIndex;
		}

		@Override
		public void run() {
			super.run();
			try {

				Date startTime=new Date();

				// Mode "rw" creates the file if it is absent.
				osFile = new RandomAccessFile(filePath, "rw");
				
				HttpTool.getInstance().downloadSubThreadAsynchronous(url, filePath, startIndex, endIndex,new AsynchronousCallBack<String>() {
					@Override
					public void onResponse(int statusCode, String bodyData) {
						super.onResponse(statusCode, bodyData);
					}

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
					}

					@Override
					public void onFailure(int statusCode, String bodyData,
										  String errorType) {
						super.onFailure(statusCode, bodyData, errorType);
					}
				});
				osFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}


}
