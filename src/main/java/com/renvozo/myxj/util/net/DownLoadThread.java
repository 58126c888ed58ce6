/*
 * Runs one worker of a split download, where each instance is given a URL, a local file path and a
 * byte range from startIndex to endIndex. On run() it opens that file for reading and writing,
 * then passes the range and a callback to the HttpTool singleton, then closes the file. The
 * callback's three methods only log the outcome together with the time elapsed since run() began,
 * tagged with this thread's name.
 */
package com.renvozo.myxj.util.net;

import com.renvozo.util.Debug;
import com.renvozo.myxj.util.net.i.AsynchronousCallBack;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class DownLoadThread extends Thread {
    String url = "";
    String TAG = "httpclient";
    RandomAccessFile osFile;
    String filePath;
    long startIndex;
    long endIndex;

    /**
     * threadNum is used only to build the thread name, e.g. 3 gives "thread3", which then starts
     * every log line from this worker.
     */
    public DownLoadThread(int threadNum, String url, String filePath, long startIndex, long endIndex) {
        super();
        this.setName("thread" + threadNum);
        this.url = url;
        this.filePath = filePath;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void run() {
        super.run();
        try {
            final Date startTime = new Date();
            Debug.Print(TAG, this.getName() + " start to load");
            // Mode "rw" creates the file if it is missing, so the target exists before any range
            // is requested.
            osFile = new RandomAccessFile(filePath, "rw");
            HttpTool.getInstance().downloadSubThreadAsynchronous(url, filePath, startIndex, endIndex,
                    new AsynchronousCallBack<String>() {

                        @Override
                        public void onResponse(int statusCode, String text) {
                            Date endTime = new Date();
                            // The elapsed time is milliseconds divided as integers, so 2999 ms is
                            // logged as 2 seconds.
                            Debug.Print(TAG, DownLoadThread.this.getName() + " load onResponse time="
                                    + (endTime.getTime() - startTime.getTime()) / 1000 + " statusCoe "
                                    + statusCode + " text=" + text);
                        }

                        @Override
                        public void onDownloadSuccess(String result) {
                            Date endTime = new Date();
                            Debug.Print(TAG, DownLoadThread.this.getName() + " load onDownloadSuccess time="
                                    + (endTime.getTime() - startTime.getTime()) / 1000 + " result=" + result);

                        }

                        @Override
                        public void onFailure(int statusCode, String text, String type) {
                            Date endTime = new Date();
                            Debug.Print(DownLoadThread.this.getName() + " load onFailure time="
                                    + (endTime.getTime() - startTime.getTime()) / 1000 + " statusCode=" + statusCode
                                    + " text=" + text + " errorType=" + type);
                        }
                    });
            osFile.close();
        } catch (IOException e) {
            Debug.PrintError(e);
        }
    }

}
