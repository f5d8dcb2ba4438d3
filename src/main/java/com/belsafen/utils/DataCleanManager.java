/*
 * Deletes cache contents: deleteChildren walks a directory depth-first, emptying each subdirectory
 * before deleting it, and keeps the starting directory itself.
 */
package com.belsafen.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {
    /**
     * 清除缓存: empties the internal cache dir and, when storage is mounted, the external one.
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        // A null dir, such as an unavailable external cache, or a plain file ends the walk here.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // File.delete only removes empty directories, so the children go first.
            deleteChildren(file);
            file.delete();
        }
    }
}
