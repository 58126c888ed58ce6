/*
 * Base callback for network requests and downloads. Every hook has an empty body, so subclasses
 * override only the events they handle.
 */
package com.renvozo.myxj.util.net.i;

/**
 * 异步请求和下载回调函数
 * 
 * @param <T>
 *            传入的泛型数据类型
 */
public abstract class AsynchronousCallBack<T> {
    public void onDownloadSuccess(T result) {

    }

    public void onResponse(int stateCode, T result) {

    }

    public void onFailure(int stateCode, String errorInfo, String errorType) {

    }

    public void onLoading(long count, long current) {

    }

    public void onInterrupt(long current, long count) {

    }
}
