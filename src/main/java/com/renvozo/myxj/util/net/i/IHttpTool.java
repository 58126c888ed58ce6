package com.renvozo.myxj.util.net.i;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Every field here is implicitly public static final, including DEFAULT_THREAD_POOL_SIZE and the
 * shared executor.
 */
public interface IHttpTool {
    /**
     * Timeouts are in milliseconds: 20 s connect, 60 s read, 6 s wait.
     */
    public final int CONNECT_TIMEOUT = 20 * 1000;
    public final int READ_TIMEOUT = 60 * 1000;
    public final int WAIT_TIMEOUT = 6 * 1000;
    public final int MAX_TOTAL_CONNECTIONS = 20;
    public final int MAX_ROUTE_CONNECTIONS = 10;
    public final String CHARSET = "UTF-8";
    public final int MAX_RETRY_DOWNLOAD = 10;
    /**
     * Sizes the shared executor below, one fixed pool of 50 threads. It is created once, when this
     * interface is initialized, and every implementation shares it.
     */
    public int DEFAULT_THREAD_POOL_SIZE = 50;
    public static final int bufferSize = 32;

    public static final String TAG = "httpclient";
    // 用于下载任务的线程池
    static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);

    /**
     * 发起请求
     * 
     * @param url
     * @return
     */
    public String request(String url, HashMap<String, Object> params, HashMap<String, File> files);

    /**
     * 发起异步请求
     * 
     * @param url
     * @param params
     * @param callBack
     */
    public void requestAsynchronous(String url, HashMap<String, Object> params, HashMap<String, File> files,
            AsynchronousCallBack<String> callBack);

    /**
     * 发起上传请求
     * 
     * @param url
     *            请求路径
     * @param params
     *            上传的字符参数
     * @param files
     *            上传的二进制参数
     * @return
     */
    public String upload(String url, HashMap<String, Object> params, HashMap<String, File> files);

    /**
     * 发起异步上传请求
     * 
     * @param url
     *            请求路径
     * @param params
     *            上传的参数
     * @param files
     *            上传的二进制参数
     * @param callBack
     */
    public void uploadAsynchronous(String url, HashMap<String, Object> params, HashMap<String, File> files,
            AsynchronousCallBack<String> callBack);

    /**
     * 发起下载请求
     * 
     * @param url
     * @param outFileName
     * @param start
     * @param end
     * @return
     */
    public String download(String url, String outFileName, Long start, Long end);

    /**
     * 发起异步下载请求
     * 
     * @param url
     * @param outFileName
     * @param start
     * @param end
     * @param callBack
     */
    public void downloadAsynchronous(String url, String outFileName, Long start, Long end,
            AsynchronousCallBack<String> callBack);

    /**
     * 将下载任务加入线程池，以便统一下载
     * 
     * @param url
     * @param outFileName
     * @param start
     * @param end
     * @param callBack
     */
    public void downloadSubThreadAsynchronous(String url, String outFileName, long start, long end,
            AsynchronousCallBack<String> callBack);

    /**
     * 关闭连接池
     * 
     * @param tag
     */
    public boolean shutdown(String tag);
}
