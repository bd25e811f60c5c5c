/*
 * Holds the list and sheet helpers shared by the tool pages, reached through one lazily created
 * instance. populateUtil fills the bottom-sheet file list or shows the empty layout. The two sheet
 * helpers test for the expanded state and collapse the sheet. updateView lists output files with
 * taps that do nothing.
 */
package com.example.shrinkconvert.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.shrinkconvert.adapter.MergeFilesAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

/**
 * 各工具页共用的底部文件列表代码
 */
public class CommonCodeUtils {
    private static CommonCodeUtils sInstance;

    private CommonCodeUtils() {
    }

    /**
     * Synchronized so two threads cannot each create an instance on the first call.
     */
    public static synchronized CommonCodeUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CommonCodeUtils();
        }
        return sInstance;
    }

    /**
     * 有文件时显示列表, 没有时显示 layout ("没有找到文件"); 进度动画总是停止
     */
    public void populateUtil(Activity activity, ArrayList<String> paths,
                             MergeFilesAdapter.OnClickListener listener, RelativeLayout layout,
                             LottieAnimationView animationView, RecyclerView recyclerView) {
        // A null list is treated like an empty one.
        if (paths == null || paths.isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Each call installs a new layout manager and adapter, so the list is replaced, not
            // appended to.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(new MergeFilesAdapter(activity, paths, listener));
            // addItemDecoration adds rather than replaces, so each call on the same view adds
            // another divider.
            recyclerView.addItemDecoration(new ViewFilesDividerItemDecoration(activity));
        }
        // Runs after either branch, so the loading animation is hidden even when nothing was
        // found.
        animationView.setVisibility(View.GONE);
    }

    public boolean checkSheetBehaviourUtil(BottomSheetBehavior sheetBehavior) {
        // Only the fully expanded state counts; dragging or settling returns false.
        return sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public void closeBottomSheetUtil(BottomSheetBehavior sheetBehavior) {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * 列出生成的图片 (点击不做任何事)
     */
    public void updateView(Activity activity, int imageCount, ArrayList<String> outputFilePaths,
                           RecyclerView recyclerView, boolean isGrid) {
        // Always a vertical list, with a new adapter over outputFilePaths on each call.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new MergeFilesAdapter(activity, outputFilePaths, path -> { }));
    }
}
