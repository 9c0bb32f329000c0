/*
 * Renames a file within its own parent directory and returns the new path. A false result from
 * File.renameTo becomes an IOException that names both the old path and the new name.
 */
package com.bridatix.commonlibrary.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 把文件在原目录下改名为newName，返回新路径；改不了时抛出异常
     */
    public static String reName(String path, String newName) throws IOException {
        File file = new File(path);
        File newFile = new File(file.getParentFile(), newName);
        if (!file.renameTo(newFile)) {
            throw new IOException("重命名失败：" + path + " -> " + newName);
        }
        return newFile.getPath();
    }
}
