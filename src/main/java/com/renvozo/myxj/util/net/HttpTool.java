/*
 * Provides one process-wide entry point for HTTP requests, uploads and downloads, in both blocking
 * and callback forms. getInstance builds the single HttpTool, and that first construction fills
 * the static http delegate. Every interface method except the ranged sub-thread download then
 * forwards its arguments unchanged to that delegate. The convenience overloads only fill missing
 * arguments with null, build a file map or register a progress observer before reaching those
 * forwarding methods.
 */
package com.renvozo.myxj.util.net;

import android.content.Context;

import com.renvozo.myxj.util.net.i.AsynchronousCallBack;
import com.renvozo.myxj.util.net.i.IHttpTool;
import com.renvozo.myxj.util.net.i.IProgressObserver;

import java.io.File;
import java.util.HashMap;

/**
 * 工具类，底层请求交给 HttpURLConnectionTool 处理
 */
public class HttpTool implements IHttpTool {
    static volatile HttpTool httpTool = null;
    /**
     * The delegate shared by all forwarding methods; it is set only by the Context constructor and
     * only while still null, so the first construction decides it.
     */
    static IHttpTool http = null;

    private HttpTool() {
        super();
    }

    private HttpTool(Context context) {
        super();
        if (http == null) {
            // 请求由HttpURLConnectionTool完成
            http = HttpURLConnectionTool.getInstance(context);
        }
    }

    public static HttpTool getInstance() {
        return getInstance(null);
    }

    /**
     * The context matters only to the call that creates the instance. Later calls ignore it and
     * return the existing one. getInstance() passes null, so if it runs first,
     * HttpURLConnectionTool.getInstance receives null.
     */
    public static HttpTool getInstance(Context context) {
        if (httpTool == null) {
            httpTool = new HttpTool(context);
        }
        return httpTool;
    }

    /**
     * Both shorter overloads pass null for the missing maps, leaving the delegate to decide what a
     * request without parameters or files sends.
     */
    public String request(String url) {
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
    public void requestAsynchronous(String url, HashMap<String, Object> paramsMap, HashMap<String, File> file,
                                    AsynchronousCallBack<String> asynchronousCallBack) {
        http.requestAsynchronous(url, paramsMap, file, asynchronousCallBack);
    }

    /**
     * The file is put under the form field fileKey.
     */
    public String upload(String url, HashMap<String, Object> paramMap, String fileKey, String filename) {
        HashMap<String, File> filesMap = new HashMap<String, File>();
        filesMap.put(fileKey, new File(filename));
        return upload(url, paramMap, filesMap);
    }

    @Override
    public String upload(String url, HashMap<String, Object> paramMap, HashMap<String, File> filesMap) {
        return http.upload(url, paramMap, filesMap);
    }

    @Override
    public void uploadAsynchronous(String url, HashMap<String, Object> paramMap, HashMap<String, File> filesMap,
                                   AsynchronousCallBack<String> asynchronousCallBack) {
        http.uploadAsynchronous(url, paramMap, filesMap, asynchronousCallBack);
    }

    /**
     * Passes null for both range bounds and registers no progress observer, unlike the
     * three-argument overload.
     */
    public String download(String url, String fileName) {
        return download(url, fileName, null, null);
    }

    public String download(String url, String fileName, IProgressObserver progressObserver) {
        return download(url, fileName, null, null, progressObserver);
    }

    @Override
    public String download(String url, String fileName, Long startIndex, Long endIndex) {
        return http.download(url, fileName, startIndex, endIndex);
    }

    public String download(String url, String fileName, Long startIndex, Long endIndex, IProgressObserver progressObserver) {
        // The observer is keyed by url concatenated with fileName, e.g. "u" and "f" give "uf", and
        // is registered before the blocking download begins.
        ProgressSubject.getInstance().registerObserver(progressObserver, url + fileName);
        return download(url, fileName, startIndex, endIndex);
    }

    @Override
    public void downloadAsynchronous(String url, String fileName, Long startIndex, Long endIndex,
                                     AsynchronousCallBack<String> asynchronousCallBack) {
        http.downloadAsynchronous(url, fileName, startIndex, endIndex, asynchronousCallBack);
    }

    @Override
    public boolean shutdown(String msg) {
        // Returns the delegate's result unchanged; what stopping means is decided by the delegate.
        return http.shutdown(msg);
    }

    @Override
    public void downloadSubThreadAsynchronous(String url, String filePath, long startIndex, long endIndex,
                                              AsynchronousCallBack<String> asynchronousCallBack) {
        // 未实现，不做任何处理
    }

}
