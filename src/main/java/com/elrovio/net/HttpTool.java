/*
 * Lazily built singleton that callers reach through getInstance. The first construction picks the
 * backend, an HttpURLConnectionTool, and stores it in a static field that every later call reads.
 * The short overloads fill their missing arguments with null, or wrap a single file into a map,
 * and then call the IHttpTool methods, which hand the call to that backend unchanged.
 */
package com.elrovio.net;

import android.content.Context;

import com.elrovio.net.i.AsynchronousCallBack;
import com.elrovio.net.i.IHttpTool;

import java.io.File;
import java.util.HashMap;

/**
 * Facade that forwards each call to the static IHttpTool held in http, which is filled from
 * HttpURLConnectionTool when the first instance is built.
 */
public class HttpTool implements IHttpTool {

	/**
	 * Static, so it is shared by every HttpTool; it is assigned at most once, by the Context
	 * constructor.
	 */
	static IHttpTool http = null;
	static volatile HttpTool httpTool = null;



	/**
	 * Leaves http untouched, so an instance made this way forwards to whatever backend an earlier
	 * construction stored.
	 */
	private HttpTool() {
		super();
	}

	private HttpTool(Context context) {
		super();
		
		
		// Checking for null keeps the first backend when a later constructor call runs.
		if (http == null) {
			http =  HttpURLConnectionTool.getInstance(context);
		}
	}

	public static HttpTool getInstance() {

		// If this is the first call, HttpURLConnectionTool.getInstance receives a null Context.
		return getInstance(null);
	}

	/**
	 * Once httpTool is set, the context argument is ignored; getInstance() followed by
	 * getInstance(ctx) returns the same object, which was built with a null context.
	 */
	public static HttpTool getInstance(Context context) {
		
		if (httpTool == null) {
			httpTool = new HttpTool(context);
		}
		return httpTool;
	}

	public String request(String url) {
		
		// A null paramsMap makes the backend send a GET rather than a POST.
		return request(url, null, null);
	}

	public String request(String url, HashMap<String, Object> paramsMap) {
	    return request(url, paramsMap, null);
	}

	@Override
	public String request(String url, HashMap<String, Object> paramsMap, HashMap<String, File> filesMap) {
	
		return http.request(url, paramsMap, filesMap);
	}

	@Override
	public void requestAsynchronous(String url, HashMap<String, Object> paramsMap, HashMap<String, File> filesMap,
									AsynchronousCallBack<String> asynchronousCallBack) {
		
	    http.requestAsynchronous(url, paramsMap, filesMap, asynchronousCallBack);
	}

	public String upload(String url, HashMap<String, Object> paramsMap, String fileParamName, String filePath) {

		HashMap<String, File> filesMap = new HashMap<String, File>();
		// A single file becomes a one-entry map, e.g. ("photo", "/a/b.jpg") gives
		// {photo=File("/a/b.jpg")}, so the part is named after fileParamName.
		filesMap.put(fileParamName, new File(filePath));
		return upload(url, paramsMap, filesMap);
	}

	@Override
	public String upload(String url, HashMap<String, Object> paramsMap, HashMap<String, File> filesMap) {

		return http.upload(url, paramsMap, filesMap);
	}

	@Override
	public void uploadAsynchronous(String url, HashMap<String, Object> paramsMap, HashMap<String, File> filesMap,
								   AsynchronousCallBack<String> asynchronousCallBack) {

	    http.uploadAsynchronous(url, paramsMap, filesMap, asynchronousCallBack);
	}

	public String download(String url, String savePath) {

		// Null start and end send no Range header, so the whole resource is written over savePath
		// from byte 0.
		return download(url, savePath, null, null);
	}

	@Override
	public String download(String url, String savePath, Long startIndex, Long endIndex) {

		return http.download(url, savePath, startIndex, endIndex);
	}

	@Override
	public void downloadAsynchronous(String url, String savePath, Long startIndex, Long endIndex,
									 AsynchronousCallBack<String> asynchronousCallBack) {
		
		http.downloadAsynchronous(url, savePath, startIndex, endIndex, asynchronousCallBack);
	}

	@Override
	public void downloadSubThreadAsynchronous(String url, String savePath,
											  long startIndex, long endIndex,
											  AsynchronousCallBack<String> asynchronousCallBack) {



	}

	@Override
	public boolean shutdown(Object requestId) {
		// The result is the backend's answer for this requestId.
		return http.shutdown(requestId);
		
	}

}
