package com.renvozo.mcamera2;

import android.net.Uri;

/**
 * Background image tasks are keyed by Uri. Listeners get queued, progress and done events carrying
 * each task's title and Uri.
 */
public interface ImageTaskManager {
    // A listener for listening the status of the background tasks.
    public interface TaskListener {
        public void onTaskDone(String title, Uri uri);
        public void onTaskProgress(String title, Uri uri, int progress);
        public void onTaskQueued(String title, Uri uri);
    }

    public void addTaskListener(TaskListener listener);
    public void removeTaskListener(TaskListener listener);
    public int getTaskProgress(Uri uri);
}
