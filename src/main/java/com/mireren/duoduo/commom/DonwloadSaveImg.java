/*
 * Downloads an image on a new thread, decodes it, and writes it as a JPEG into the public Pictures
 * folder. It then asks the media scanner to index the file. A toast reports success, and any
 * failure along the way reports failure instead.
 */
package com.mireren.duoduo.commom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.mireren.duoduo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载图片保存到相册 */
public class DonwloadSaveImg {

    public void donwloadImg(final Context context, final String url) {
        // Runs off the main thread because Android forbids network I/O on the UI thread.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                Bitmap bitmap;
                // The stream is closed and the connection disconnected even if decoding throws.
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
                if (bitmap == null) {
                    // A response that doesn't decode as an image is turned into an exception, so
                    // it reaches the failure toast.
                    throw new IllegalStateException("not an image: " + url);
                }
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                // The millisecond timestamp gives each save its own name.
                File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // Re-encoded as JPEG at quality 100 whatever the source format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                // Scanning makes the new file show up in the gallery without a rescan of the whole
                // storage.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                Utils.Toast(context, "图片已保存到相册");
            } catch (Exception e) {
                e.printStackTrace();
                Utils.Toast(context, "图片保存失败");
            }
        }).start();
    }
}
