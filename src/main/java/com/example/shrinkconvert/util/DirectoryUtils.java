/*
 * Finds documents of one category anywhere on external storage. getFilePaths turns the category
 * into a set of extensions. walk then descends through the folders and adds matching absolute
 * paths to one shared list. The list is sorted before it is returned. The Context field is stored
 * but the search does not read it.
 */
package com.example.shrinkconvert.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 在外部存储中查找某一类文件 (pdf, text, word, excel, ppt)
 */
public class DirectoryUtils {
    private final Context mContext;

    public DirectoryUtils(Context context) {
        mContext = context;
    }

    /**
     * type 为 "pdf" "text" "word" "excel" "ppt"; 返回找到的完整路径 (已排序), 未知类型返回空表
     */
    public ArrayList<String> getFilePaths(String type) {
        // For an unknown type the extensions array is empty, so storage is never scanned and an
        // empty list is returned.
        ArrayList<String> paths = new ArrayList<>();
        String[] extensions = getExtensions(type);
        if (extensions.length > 0) {
            walk(Environment.getExternalStorageDirectory(), extensions, paths, true);
        }
        // Sorting compares whole path strings, so files end up grouped by folder.
        Collections.sort(paths);
        return paths;
    }

    private static String[] getExtensions(String type) {
        switch (type) {
            case "pdf":
                return new String[]{Constants.pdfExtension};
            case "text":
                return new String[]{Constants.txtExtension};
            case "word":
                return new String[]{Constants.docExtension, Constants.docxExtension};
            case "excel":
                return new String[]{Constants.eclExtension, Constants.eclxExtension};
            case "ppt":
                return new String[]{Constants.pptExtension, Constants.pptxExtension};
            default:
                return new String[0];
        }
    }

    // 跳过隐藏文件夹和根下的 Android/ (各应用的私有目录, 含本应用的临时文件)
    private static void walk(File dir, String[] extensions, ArrayList<String> paths, boolean root) {
        // listFiles returns null for a folder that cannot be read, and that folder is then skipped
        // silently.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                // root is true only for the top call, so only the top-level Android folder is
                // skipped; deeper folders named Android are still searched.
                if (!(root && name.equals("Android"))) {
                    walk(f, extensions, paths, false);
                }
            } else {
                // Names are lowercased so "REPORT.PDF" matches, which only works if the Constants
                // extensions are themselves lowercase.
                String lower = name.toLowerCase(Locale.ROOT);
                for (String ext : extensions) {
                    if (lower.endsWith(ext)) {
                        paths.add(f.getAbsolutePath());
                        // Stops after the first matching extension, so a file is listed only once.
                        break;
                    }
                }
            }
        }
    }
}
