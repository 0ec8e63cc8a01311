/*
 * Empties the app's internal cache directory, and also its external one when external storage is
 * mounted, while keeping both top folders.
 */
package com.mireren.duoduo.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存清理
 */
public class DataCleanManagerUtils {

    // 清空内部与外部缓存目录
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的全部内容，保留目录本身
    private static void deleteDir(File dir) {
        // A null directory, or a failed listing where listFiles returns null, ends that branch
        // quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are deleted first, because File.delete fails on a non-empty directory.
                deleteDir(file);
            }
            file.delete();
        }
    }
}
