/*
 * Rotates the arrow image to follow the bottom sheet: 180 degrees when it is fully expanded, back
 * to 0 when collapsed; any other state leaves the angle as it is.
 */
package com.example.shrinkconvert.util;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 底部弹窗展开时箭头转 180°, 收起时转回
 */
public class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final ImageView mUpArrow;
    /**
     * Fixed at construction; when false, onStateChanged never rotates the arrow.
     */
    private final boolean mIsAdded;

    public BottomSheetCallback(ImageView upArrow, boolean isAdded) {
        mUpArrow = upArrow;
        mIsAdded = isAdded;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (!mIsAdded) {
            return;
        }
        // Dragging, settling and hidden states change nothing, so the arrow flips only when the
        // sheet comes to rest.
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            mUpArrow.setRotation(180);
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            mUpArrow.setRotation(0);
        }
    }

    /**
     * Slide progress is ignored; the arrow does not turn gradually.
     */
    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
