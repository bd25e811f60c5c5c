/*
 * Toggles a bottom sheet between expanded and collapsed, and fills the sheet with files of one
 * kind. Each populate method builds a new PopulateBottomSheetList from the caller's callback, a
 * fresh DirectoryUtils made from the stored activity, and a type key ("pdf", "text", "word",
 * "excel" or "ppt"), then starts it with execute().
 */
package com.example.shrinkconvert.util;

import android.app.Activity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetUtils {
    /**
     * Kept for the object's lifetime and used only to build each DirectoryUtils.
     */
    private final Activity mContext;

    public BottomSheetUtils(Activity context) {
        mContext = context;
    }

    public void showHideSheet(BottomSheetBehavior sheetBehavior){
        // Every state other than expanded, such as collapsed or hidden, opens the sheet fully, and
        // only an expanded sheet collapses.
        if(sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * A new task is created on each call, so two quick calls start two separate tasks.
     */
    public void populateBottomSheetWithPDFs(PopulateBottomSheetList.BottomSheetPopulate c){
        new PopulateBottomSheetList(c,new DirectoryUtils(mContext), "pdf").execute();
    }
    public void populateBottomSheetWithTextFiles(PopulateBottomSheetList.BottomSheetPopulate c){
        new PopulateBottomSheetList(c,new DirectoryUtils(mContext), "text").execute();
    }
    public void populateBottomSheetWithWordFiles(PopulateBottomSheetList.BottomSheetPopulate c){
        new PopulateBottomSheetList(c,new DirectoryUtils(mContext), "word").execute();
    }
    public void populateBottomSheetWithExcelFiles(PopulateBottomSheetList.BottomSheetPopulate c){
        new PopulateBottomSheetList(c,new DirectoryUtils(mContext), "excel").execute();
    }
    public void populateBottomSheetWithPPTFiles(PopulateBottomSheetList.BottomSheetPopulate c){
        new PopulateBottomSheetList(c,new DirectoryUtils(mContext), "ppt").execute();
    }
}
