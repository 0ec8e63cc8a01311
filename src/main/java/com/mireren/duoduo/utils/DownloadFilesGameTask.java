/*
 * Unlike the base task, a successful download sends no message to MainActivity; only a failure is
 * reported, by a toast.
 */
package com.mireren.duoduo.utils;

import com.mireren.duoduo.MainActivity;

import java.util.function.Consumer;

/** 同 DownloadFilesTask, 进度 (Integer, 最后 100) 在 UI 线程交给 Consumer */
public class DownloadFilesGameTask extends DownloadFilesTask {
    private final Consumer<Object> progressChange;

    public DownloadFilesGameTask(Consumer<Object> progressChange) {
        this.progressChange = progressChange;
    }

    /**
     * Reached through the base onProgressUpdate, which skips the call once the task is cancelled.
     */
    @Override
    protected void onPercent(int percent) {
        progressChange.accept(percent);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (!ok) {
            Utils.Toast(MainActivity.mainActivity, "下载失败");
        }
    }
}
