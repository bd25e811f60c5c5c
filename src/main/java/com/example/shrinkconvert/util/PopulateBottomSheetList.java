/*
 * Runs DirectoryUtils.getFilePaths for one document category on a background thread. The sorted
 * list is then handed to the listener on the UI thread. Unlike the other tasks, there is no start
 * callback.
 */
package com.example.shrinkconvert.util;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * 后台查找某类文件, 完成后交给 BottomSheetPopulate
 */
public class PopulateBottomSheetList extends AsyncTask<Void, Void, ArrayList<String>> {
    private final BottomSheetPopulate mOnLoadListener;
    private final DirectoryUtils mDirectoryUtils;
    private final String mType;

    public PopulateBottomSheetList(BottomSheetPopulate listener, DirectoryUtils directoryUtils, String type) {
        mOnLoadListener = listener;
        mDirectoryUtils = directoryUtils;
        mType = type;
    }

    public interface BottomSheetPopulate {
        void onPopulate(ArrayList<String> paths);
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        // getFilePaths walks all of external storage, so it is kept off the main thread.
        return mDirectoryUtils.getFilePaths(mType);
    }

    @Override
    protected void onPostExecute(ArrayList<String> paths) {
        // The list is never null: getFilePaths returns an empty list for no matches or an unknown
        // type.
        mOnLoadListener.onPopulate(paths);
    }
}
