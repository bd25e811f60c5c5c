/*
 * Attaches ImageToPdfFragment's two button fields and its PDF view field to the inflated layout,
 * and sends clicks on the add and save buttons to startAddingImages and pdfSaveClicked. unbind
 * clears those fields and listeners and may run only once per binding.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.shrinkconvert.R;
import com.github.barteksc.pdfviewer.PDFView;

public class ImageToPdfFragment_ViewBinding implements Unbinder {
    private ImageToPdfFragment target;

    /**
     * Both clickable views are kept only so that unbind can remove their listeners.
     */
    private View view7f0a005d;

    private View view7f0a01f6;

    public ImageToPdfFragment_ViewBinding(final ImageToPdfFragment target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method and appears in the failure if the
        // layout lacks the id.
        view = Utils.findRequiredView(source, R.id.addImages, "field 'maddImages' and method 'startAddingImages'");
        target.maddImages = Utils.castView(view, R.id.addImages, "field 'maddImages'", Button.class);
        view7f0a005d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startAddingImages();
            }
        });
        view = Utils.findRequiredView(source, R.id.pdfSave, "field 'mSavePdf' and method 'pdfSaveClicked'");
        target.mSavePdf = Utils.castView(view, R.id.pdfSave, "field 'mSavePdf'", Button.class);
        view7f0a01f6 = view;
        // Clicks are forwarded through a debouncing listener to the fragment's save handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pdfSaveClicked();
            }
        });
        // The PDF view is only bound; it gets no listener.
        target.mpdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mpdfView'", PDFView.class);
    }

    @Override
    public void unbind() {
        ImageToPdfFragment target = this.target;
        // A second call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.maddImages = null;
        target.mSavePdf = null;
        target.mpdfView = null;

        view7f0a005d.setOnClickListener(null);
        view7f0a005d = null;
        view7f0a01f6.setOnClickListener(null);
        view7f0a01f6 = null;
    }
}
