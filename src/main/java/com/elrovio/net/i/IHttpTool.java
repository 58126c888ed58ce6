/*
 * Contract for an HTTP helper: upload, download and generic request calls each come as a blocking
 * form returning a string and an asynchronous form that reports through an
 * AsynchronousCallBack<String>. The timeout, connection and retry limits and the worker pool are
 * interface constants, so every implementation shares them.
 */
package com.elrovio.net.i;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public interface IHttpTool {
	/**
	 * Timeouts are in milliseconds: 20 s to connect, 60 s to read and 6 s to wait.
	 */
	static final int CONNECT_TIMEOUT = 20*1000;
	static final int READ_TIMEOUT = 60*1000;
	static final int WAIT_TIMEOUT = 6*1000;
	static final int MAX_TOTAL_CONNECTIONS = 20;
	
	static final int DEFAULT_THREAD_POOL_SIZE = 50;
	static final int MAX_ROUTE_CONNECTIONS = 10;
	static final int MAX_RETRY_DOWNLOAD = 10; //下载失败可重试10次
	static final String CHARSET = "UTF-8";
	static final String TAG="httpclient";
	static final int bufferSize = 32;
	/**
	 * A single fixed pool of 50 threads, created when the interface is initialized and shared by
	 * every implementation; like all interface fields it is public, static and final.
	 */
	static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
	/**
	 * 上传
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @return
	 */
	public String upload(String url, HashMap<String, Object> params, HashMap<String, File> files);
	public void uploadAsynchronous(final String url, final HashMap<String, Object> params, HashMap<String, File> files, final AsynchronousCallBack<String> handler);
	public String download(String url, String path, Long begin, Long end);
	public void downloadAsynchronous(final String url, final String savepath, final Long begin, final Long end, final AsynchronousCallBack<String> handler);
	/**
	 * 下载单个文件
	 * 
	 * @param url
	 * @param savePath
	 * @param handler
	 */
	public void downloadSubThreadAsynchronous(final String url, final String savePath,final long begin,final long end,final AsynchronousCallBack<String> handler);
	public String request(String url, HashMap<String, Object> params, HashMap<String, File> files);
	public void requestAsynchronous(final String url, final HashMap<String, Object> params, final HashMap<String, File> files, final AsynchronousCallBack<String> handler);
    public boolean shutdown(Object tag);

}
