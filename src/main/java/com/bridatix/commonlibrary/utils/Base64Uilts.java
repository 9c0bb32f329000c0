/*
 * Reads a whole file into memory in 8192-byte chunks and returns its bytes as one Base64 string
 * with no line breaks. Open and read errors propagate to the caller, and the finally block closes
 * the stream in either case.
 */
package com.bridatix.commonlibrary.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Base64编码
 */
public class Base64Uilts {

    /**
     * 把文件内容编码为Base64字符串（不换行）
     */
    public static String encodeBase64File(String path) throws Exception {
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}
