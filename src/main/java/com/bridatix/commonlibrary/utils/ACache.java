/*
 * Stores strings as UTF-8 files, one file per key, in a folder under the app cache directory. get
 * builds a fresh instance each time, and its constructor creates that folder. put, getAsString and
 * remove all reach the same file for a key through newFile. Read and write errors are printed and
 * swallowed: put then loses the value silently, and getAsString returns null just as it does for
 * an absent key.
 */
package com.bridatix.commonlibrary.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 简单的文件缓存：每个key一个文件，放在应用缓存目录的ACache文件夹下
 */
public class ACache {
    private final File cacheDir;

    /**
     * No instance is cached, so two calls return separate objects that share the same directory;
     * all state lives in the files.
     */
    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    /**
     * 保存字符串
     */
    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(newFile(key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取字符串，没有时返回null
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除
     */
    public void remove(String key) {
        newFile(key).delete();
    }

    private File newFile(String key) {
        // key的hash作文件名，避免特殊字符
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
