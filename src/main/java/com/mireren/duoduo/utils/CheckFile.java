/*
 * Reads and writes small UTF-8 text files in a hidden .vcdb folder at the external storage root,
 * behind a lazily created singleton. A missing file and a read error both come back as "". That
 * means an empty file looks the same as an absent one, and isFileExist is the way to tell them
 * apart.
 */
package com.mireren.duoduo.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** 外部存储里的缓存文件 (vcdb): 清除应用数据后仍在 */
public class CheckFile {
    private static CheckFile instance;

    public static synchronized CheckFile getInstance() {
        if (instance == null) {
            instance = new CheckFile();
        }
        return instance;
    }

    private File file(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), ".vcdb"), name);
    }

    public boolean isFileExist(String name) {
        return file(name).isFile();
    }

    public String getFileContent(String name) {
        File f = file(name);
        if (!f.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // The bytes are collected whole and decoded once, so a multi-byte character split
            // across two 1024-byte reads stays intact.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void saveFile(String name, String content) {
        File f = file(name);
        // The folder is created first because FileOutputStream fails when the parent is missing.
        // Each write replaces the old content, and null content writes an empty file.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write((content == null ? "" : content).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
