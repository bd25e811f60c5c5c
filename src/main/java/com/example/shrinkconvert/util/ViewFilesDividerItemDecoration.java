/*
 * Draws a one-pixel light grey line below each RecyclerView row. getItemOffsets reserves a 1px gap
 * under every item, and onDraw paints into that gap across the list's width inside its left and
 * right padding.
 */
package com.example.shrinkconvert.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 每一行下面画一条 1px 灰线
 */
public class ViewFilesDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();

    public ViewFilesDividerItemDecoration(Context context) {
        mPaint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The 1px bottom inset leaves room for the line that onDraw draws, so the line does not
        // overlap the next row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
