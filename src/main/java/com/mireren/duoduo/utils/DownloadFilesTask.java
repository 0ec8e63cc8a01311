/*
 * Downloads one URL off the UI thread and saves it under the URL's last path segment. Percent
 * steps and the final outcome are then reported on the UI thread. Subclasses change where progress
 * goes by overriding onPercent, and what happens at the end by overriding onPostExecute.
 */
package com.mireren.duoduo.utils;

import android.os.AsyncTask;
import android.os.Environment;

import com.mireren.duoduo.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载新版本到 datiwan/<文件名>, 进度交给 MainActivity, 完成后安装 */
public class DownloadFilesTask extends AsyncTask<String, Integer, Boolean> {

    @Override
    protected Boolean doInBackground(String... urls) {
        // The file name is the text after the last '/'. For example, ".../app-v2.apk" is saved as
        // app-v2.apk.
        String[] parts = urls[0].split("/");
        File dir = new File(Environment.getExternalStorageDirectory(), "datiwan");
        dir.mkdirs();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, parts[parts.length - 1]))) {
                long total = conn.getContentLength();
                long done = 0;
                int last = -1;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Percent is capped at 99, so 100 is sent only after the stream completes. For
                    // example, 500 of 2000 bytes gives 25, while an unknown length (-1) keeps it
                    // at 0. Only changed values are published.
                    int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                conn.disconnect();
            }
            publishProgress(100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (!isCancelled()) {
            onPercent(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Message 2 goes to the activity's handler only on success with a live activity. On
        // failure a toast is shown, which Utils.Toast skips when the context is null.
        if (ok && MainActivity.mainActivity != null) {
            MainActivity.mainActivity.mUpdateProgressHandler.sendEmptyMessage(2);
        } else if (!ok) {
            Utils.Toast(MainActivity.mainActivity, "下载失败");
        }
    }

    protected void onPercent(int percent) {
        if (MainActivity.mainActivity != null) {
            MainActivity.mainActivity.downloadProgress(percent);
        }
    }
}
