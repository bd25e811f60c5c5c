// Stand-in for com.stfalcon.imageviewer.StfalconImageViewer (image viewer library, served by no
// registry): a full-screen dialog showing one image at a time through the loader, with the
// overlay on top and "上一张"/"下一张" buttons that move and tell the listener the new position.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.stfalcon.imageviewer.listeners.OnImageChangeListener;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.List;

public class StfalconImageViewer<T> {
    private Builder<T> mBuilder;
    private Dialog mDialog;
    private ImageView mImageView;
    private int mPosition = 0;

    private StfalconImageViewer(Builder<T> builder) {
        mBuilder = builder;
        Context context = builder.mContext;
        mDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.mBackgroundColor);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageParams.setMargins(builder.mImageMargin, builder.mImageMargin, builder.mImageMargin, builder.mImageMargin);
        root.addView(mImageView, imageParams);
        if (builder.mOverlayView != null) {
            root.addView(builder.mOverlayView);
        }

        // The library pages by swiping. This stub has no swipe gesture and changes image only
        // through these two buttons or setCurrentPosition.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button previous = new Button(context);
        previous.setText("上一张");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentPosition(mPosition - 1);
            }
        });
        Button next = new Button(context);
        next.setText("下一张");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentPosition(mPosition + 1);
            }
        });
        buttons.addView(previous, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(next, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mDialog.setContentView(root);
        loadCurrent();
    }

    // Moves to position when it is in the list, loads it and tells the listener.
    public void setCurrentPosition(int position) {
        if (position < 0 || position >= mBuilder.mImages.size() || position == mPosition) {
            return;
        }
        mPosition = position;
        loadCurrent();
        if (mBuilder.mImageChangeListener != null) {
            mBuilder.mImageChangeListener.onImageChange(position);
        }
    }

    private void loadCurrent() {
        if (mPosition < mBuilder.mImages.size()) {
            mBuilder.mImageLoader.loadImage(mImageView, mBuilder.mImages.get(mPosition));
        }
    }

    public static class Builder<T> {
        private Context mContext;
        private List<T> mImages;
        private ImageLoader<T> mImageLoader;
        private int mBackgroundColor = 0xFF000000;
        private int mImageMargin = 0;
        private OnImageChangeListener mImageChangeListener;
        private View mOverlayView;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            mContext = context;
            mImages = images;
            mImageLoader = imageLoader;
        }

        public Builder<T> withBackgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public Builder<T> withImageMarginPixels(int marginPixels) {
            mImageMargin = marginPixels;
            return this;
        }

        public Builder<T> withImageChangeListener(OnImageChangeListener imageChangeListener) {
            mImageChangeListener = imageChangeListener;
            return this;
        }

        public Builder<T> withOverlayView(View overlayView) {
            mOverlayView = overlayView;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.mDialog.show();
            return viewer;
        }
    }
}
