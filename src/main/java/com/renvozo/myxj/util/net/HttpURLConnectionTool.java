/*
 * Sends HTTP requests whose body is multipart/form-data and downloads responses to files, through
 * one lazily created shared instance. A request opens a connection from getConn, writes each file
 * as a part, then each parameter as a text field, then the closing delimiter, and reads the reply
 * as text lines. A download streams the body to disk, from a byte offset when one is given, and
 * checks the count against Content-Length. Asynchronous variants run the same synchronous work on
 * executor and report only through the callback.
 */
package com.renvozo.myxj.util.net;

import android.content.Context;

import com.renvozo.util.Debug;
import com.renvozo.myxj.util.net.i.AsynchronousCallBack;
import com.renvozo.myxj.util.net.i.IHttpTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.channels.Channels;
import java.util.HashMap;
import java.util.Map;

/**
 * 多线程异步请求
 * <p>
 * 包含对上传的图文信息的MultiPart处理
 *
 */
public class HttpURLConnectionTool implements IHttpTool {

    /**
     * Held in a volatile field so that getInstance's double-checked locking sees a fully built
     * instance from any thread.
     */
    static volatile HttpURLConnectionTool urlConnTool = null;

    /**
     * Prefixed to boundary to start each part, and also appended to it to close the body.
     */
    String twoHyphens = "--";
    /**
     * The same value goes into the Content-Type header in getConn, so the server splits the body
     * on exactly this delimiter.
     */
    String boundary = "****************fD4fH3gL0hK7aI6";
    /**
     * Part headers, blank separator lines and the closing delimiter all end with CRLF, as
     * multipart/form-data asks.
     */
    String lineEnd = "\r\n";

    /**
     * The context is not stored; the instance keeps no per-caller state.
     */
    private HttpURLConnectionTool(Context context) {

    }

    public static HttpURLConnectionTool getInstance() {
        return getInstance(null);
    }

    /**
     * Only the first call creates the instance; later calls return it whatever context they pass.
     */
    public static HttpURLConnectionTool getInstance(Context context) {
        if (urlConnTool == null) {
            synchronized (HttpURLConnectionTool.class) {
                if (urlConnTool == null) {
                    urlConnTool = new HttpURLConnectionTool(context);
                }
            }
        }
        return urlConnTool;
    }

    /**
     * Delegates to the Context constructor with null, which likewise ignores it.
     */
    private HttpURLConnectionTool() {
        this(null);
    }

    @Override
    public String request(final String url, final HashMap<String, Object> params, HashMap<String, File> filesMap) {
        return request(url, params, filesMap, null);
    }


    /**
     * With no callback the body text is returned, or "error" on any exception; with a callback the
     * return is null unless an exception occurs, and the text reaches the callback instead.
     */
    private String request(final String url, HashMap<String, Object> paramsMap, HashMap<String, File> filesMap, AsynchronousCallBack<String> callback) {
        String result = null, response = "";
        int statusCode = -1;
        HttpURLConnection conn = null;
        DataOutputStream output = null;
        BufferedReader input = null;
        Debug.Print(TAG, "request url=" + url);
        try {
            String bodyData = "";
            String method = "GET";
            // The method becomes POST only when parameters are given; bodyData is only logged,
            // since the fields are written as multipart parts below.
            if (paramsMap != null) {
                bodyData = changeBodyDataToStr(paramsMap);
                method = "POST";
                Debug.Print(TAG, "bodyData:" + bodyData);
            }

            conn = getConn(url, method);
            conn.connect();
            output = new DataOutputStream(conn.getOutputStream());
            // Files go out before text fields, so a server that reads parts in order sees the
            // images first.
            addImageContent(filesMap, output);
            addFormField(paramsMap, output);
            // The closing "--boundary--" line must follow every part; anything written after it
            // falls outside the multipart body.
            output.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens + this.lineEnd);
            output.flush();
            // getResponseCode sends the request and waits for the status; it stays -1 when an
            // earlier step throws.
            statusCode = conn.getResponseCode();

            long contentLength = conn.getContentLength();
            String contentType = conn.getContentType();
            Debug.Print(TAG, "statusCode=" + statusCode + " contentType=" + contentType + " contentLength=" + contentLength);

            // getInputStream throws for error statuses such as 404, which the catch below turns
            // into "error".
            input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            if (callback == null) {
                String str;
                if (input != null) {
                    while ((str = input.readLine()) != null) {
                        // readLine strips line terminators, so each line gets CRLF back: a body
                        // "a\nb" becomes "a\r\nb\r\n".
                        response += str + lineEnd;
                    }
                }
                result = response;
                Debug.Print(TAG, "response=" + result);
            }

        } catch (Exception e) {
            Debug.PrintError(e);
            result = "error";
        } finally {
            try {
                // 异步请求时在这里读取响应并回调
                if (callback != null) {
                    StringBuilder callbackResponse = new StringBuilder();
                    String str;
                    if (input != null) {
                        while ((str = input.readLine()) != null) {
                            callbackResponse.append(str + lineEnd);
                        }
                    }
                    Debug.Print(TAG, "executeRequestWithTextResponse response str=" + callbackResponse);
                    callback.onResponse(statusCode, callbackResponse.toString());
                }
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException e) {
            }
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }


    @Override
    public void requestAsynchronous(final String url, final HashMap<String, Object> paramsMap, final HashMap<String, File> filesMap, final AsynchronousCallBack<String> callBack) {
        // The result of request is dropped here; the caller gets the status and body only through
        // callBack.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request(url, paramsMap, filesMap, callBack);
            }
        });
    }

    @Override
    public String upload(String url, HashMap<String, Object> paramsMap, HashMap<String, File> filesMap) {
        return request(url, paramsMap, filesMap, null);
    }

    @Override
    public void uploadAsynchronous(String url, HashMap<String, Object> paramsMap, HashMap<String, File> filesMap, AsynchronousCallBack<String> callBack) {
        // Uploads share the request path exactly, since every request is already multipart.
        requestAsynchronous(url, paramsMap, filesMap, callBack);
    }

    @Override
    public String download(String url, String savePath, Long startIndex, Long endIndex) {
        return download(url, savePath, startIndex, endIndex, MAX_RETRY_DOWNLOAD, null);
    }

    /**
     * Writes the response body to savePath, from byte startIndex when it is given. Returns
     * "success" when the bytes written equal the reported Content-Length, or the whole of a reply
     * without one was read, otherwise "error"; a callback gets the status and that result.
     */
    private String download(String url, String savePath, Long startIndex, Long endIndex, Integer retryNumIfInterrupt, AsynchronousCallBack<String> callBack) {
        String result = "error";
        int code = -1;
        HttpURLConnection conn = null;
        BufferedInputStream input = null;
        BufferedOutputStream outputStream = null;
        Debug.Print(TAG, "request url=" + url);
        try {
            conn = getConn(url, "GET");
            // a plain GET: no body, which would turn it into a POST
            conn.setDoOutput(false);
            if (startIndex != null) {
                // With startIndex 100 and no endIndex this asks for "bytes=100-", the rest of the
                // file; with endIndex 199 it asks for "bytes=100-199", 100 bytes inclusive.
                conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + (endIndex == null ? "" : endIndex));
            }
            conn.connect();
            code = conn.getResponseCode();

            long downLoadFileSize;
            // A response without Content-Length (chunked) reports -1 here, and reading to the end
            // of the stream is the whole content.
            long contentLength = downLoadFileSize = conn.getContentLength();//总长度
            String contentType = conn.getContentType();
            Debug.Print(TAG, "code=" + code + " contentType=" + contentType + " contentLength=" + contentLength);

            input = new BufferedInputStream(conn.getInputStream());
            // Without an offset the file is created or truncated; with one, a RandomAccessFile
            // channel is positioned at startIndex so earlier bytes already on disk are kept.
            outputStream = new BufferedOutputStream(startIndex == null ? new FileOutputStream(savePath)
                    : Channels.newOutputStream(new RandomAccessFile(savePath, "rw").getChannel().position(startIndex)));
            int numWritten = 0, numRead = 0;
            byte[] buffer = new byte[1024 * bufferSize];
            while ((numRead = input.read(buffer)) != -1) {
                numWritten += numRead;
                outputStream.write(buffer, 0, numRead);
            }
            // 下载的长度与总长度不一致，视为中断
            if (numWritten != downLoadFileSize && downLoadFileSize != -1) {
                throw new InterruptedIOException();
            }
            result = "success";
        } catch (Exception e) {
            Debug.PrintError(e);
        } finally {
            try {
                if (input != null)
                    input.close();
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
            }
            if (conn != null)
                conn.disconnect();
        }
        // The callback gets the HTTP status, or -1 if none was read, after all streams are closed.
        if (callBack != null)
            callBack.onResponse(code, result);
        return result;
    }

    @Override
    public void downloadAsynchronous(final String url, final String savePath, final Long startIndex, final Long endIndex, final AsynchronousCallBack<String> callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Status and result reach the caller only through callBack.
                download(url, savePath, startIndex, endIndex, null, callBack);
            }
        });
    }

    @Override
    public void downloadSubThreadAsynchronous(String url, String filePath, long startIndex, long endIndex, AsynchronousCallBack<String> asynchronousCallBack) {

    }

    @Override
    public boolean shutdown(String requestId) {
        // Always returns false; no request is tracked by id.
        return false;
    }


    /**
     * Every connection allows a request body, which download takes back, and declares
     * multipart/form-data. The timeouts are 20 s to connect and 60 s to read.
     */
    private HttpURLConnection getConn(String urlStr, String method) throws MalformedURLException, IOException, ProtocolException {
        URL url = new URL(urlStr);
        // Every request sets doOutput, so HttpURLConnection will send a body with it.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);// 做链接的时间
        conn.setReadTimeout(READ_TIMEOUT);// 返回
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Connection", "keep-alive");
        // Advertises the boundary that addImageContent, addFormField and the closing line in
        // request all use.
        conn.setRequestProperty("Content-Type", "multipart/form-data; " + "boundary=" + this.boundary);
        return conn;
    }

    // 将需要提交的参数拼接成字符串
    private String changeBodyDataToStr(HashMap<String, Object> bodyData) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : bodyData.entrySet()) {
            sb.append(entry.getKey() + "=");
            sb.append(entry.getValue() + "&");
        }
        if (sb.length() > 0) {
            // Removes the "&" left after the last pair.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    // 将需要提交的图片写入到输出流中
    private void addImageContent(HashMap<String, File> filesMap, DataOutputStream output) {
        if (filesMap != null) {
            for (Map.Entry<String, File> entry : filesMap.entrySet()) {
                StringBuilder split = new StringBuilder();
                //添加图片参数
                split.append(this.twoHyphens + this.boundary + this.lineEnd);
                split.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().getName() + "\"" + lineEnd);
                split.append("Content-Type: image/jpg" + lineEnd);
                split.append(lineEnd);
                try {
                    output.writeBytes(split.toString());
                    BufferedInputStream bos = new BufferedInputStream(new FileInputStream(entry.getValue().getPath()));
                    byte[] imageBytes = new byte[bos.available()];
                    bos.read(imageBytes);
                    bos.close();
                    output.write(imageBytes);
                    output.writeBytes(lineEnd);
                } catch (IOException e) {
                    // Wrapping the IOException lets it escape this method; request's catch of
                    // Exception then returns "error".
                    throw new RuntimeException(e);
                }
            }
        }
    }

    //将需要提交的文字信息写入到输出流中
    private void addFormField(HashMap<String, Object> params, DataOutputStream output) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(this.twoHyphens + this.boundary + this.lineEnd);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
                sb.append(lineEnd);
                sb.append(entry.getValue() + lineEnd);
            }
            try {
                // All fields go out in one write; writeBytes emits the low eight bits of each
                // char, one byte per character.
                output.writeBytes(sb.toString());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }


}
