/*
 * Connects ImageFragment's bound fields to views in its inflated layout and routes clicks on its
 * three buttons to its addImageSize, addImageTime and SaveImage methods; unbind reverses both.
 * ImageFragment.onCreateView triggers this through ButterKnife.bind after inflating, so the views
 * exist when the constructor looks them up.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.shrinkconvert.R;

public class ImageFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private ImageFragment target;

    /**
     * The three clickable views are kept only so that unbind can remove their listeners.
     */
    private View view7f0a005b;

    private View view7f0a005c;

    private View view7f0a001c;

    public ImageFragment_ViewBinding(final ImageFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if the layout lacks the id, and castView
        // fails the same way if the view is not a Button.
        view = Utils.findRequiredView(source, R.id.addImageSize, "field 'addImageSize' and method 'addImageSize'");
        target.addImageSize = Utils.castView(view, R.id.addImageSize, "field 'addImageSize'", Button.class);
        view7f0a005b = view;
        // Each click is forwarded through a debouncing listener to the matching fragment method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addImageSize();
            }
        });
        view = Utils.findRequiredView(source, R.id.addImageTime, "field 'addImageTime' and method 'addImageTime'");
        target.addImageTime = Utils.castView(view, R.id.addImageTime, "field 'addImageTime'", Button.class);
        view7f0a005c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addImageTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.SaveImage, "field 'SaveImage' and method 'SaveImage'");
        target.SaveImage = Utils.castView(view, R.id.SaveImage, "field 'SaveImage'", Button.class);
        view7f0a001c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.SaveImage();
            }
        });
        // The list and radio group get no listener here; ImageFragment sets their listeners itself
        // in onCreateView.
        target.imgList = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'imgList'", ListView.class);
        target.sampleRadio = Utils.findRequiredViewAsType(source, R.id.sample, "field 'sampleRadio'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        ImageFragment target = this.target;
        // A second call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addImageSize = null;
        target.addImageTime = null;
        target.SaveImage = null;
        target.imgList = null;
        target.sampleRadio = null;

        view7f0a005b.setOnClickListener(null);
        view7f0a005b = null;
        view7f0a005c.setOnClickListener(null);
        view7f0a005c = null;
        view7f0a001c.setOnClickListener(null);
        view7f0a001c = null;
    }
}
