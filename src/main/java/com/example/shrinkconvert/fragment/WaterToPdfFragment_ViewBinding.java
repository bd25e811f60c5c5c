/*
 * Connects the fragment's view fields and click handlers to the inflated layout, and disconnects
 * them again. The constructor looks up each view by id in source, casts it to the field's type and
 * fails if it is missing. It gives the select, save and view-files views debouncing listeners that
 * call showFileChooser, saveFile and onViewFilesClick. Those three views are kept in fields so
 * that unbind can remove their listeners; unbind nulls every view field on the fragment and may
 * run only once.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.example.shrinkconvert.R;
import com.github.barteksc.pdfviewer.PDFView;

public class WaterToPdfFragment_ViewBinding implements Unbinder {
  private WaterToPdfFragment target;

  /**
   * Select button, kept so unbind can clear its listener.
   */
  private View view7f0a0247;

  /**
   * Save button, kept so unbind can clear its listener.
   */
  private View view7f0a0229;

  /**
   * View-files text, kept so unbind can clear its listener.
   */
  private View view7f0a02dd;

  @UiThread
  public WaterToPdfFragment_ViewBinding(final WaterToPdfFragment target, View source) {
    this.target = target;

    View view;
    target.mLottieProgress = Utils.findRequiredViewAsType(source, R.id.lottie_progress, "field 'mLottieProgress'", LottieAnimationView.class);
    target.mLayoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mLayoutBottomSheet'", LinearLayout.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.upArrow, "field 'mUpArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.selectFile, "field 'mSelectFile' and method 'showFileChooser'");
    target.mSelectFile = Utils.castView(view, R.id.selectFile, "field 'mSelectFile'", Button.class);
    view7f0a0247 = view;
    // The debouncing listener drops further clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFileChooser();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveFile, "field 'mSaveFile' and method 'saveFile'");
    target.mSaveFile = Utils.castView(view, R.id.saveFile, "field 'mSaveFile'", Button.class);
    view7f0a0229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveFile();
      }
    });
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", RelativeLayout.class);
    target.mRecyclerViewFiles = Utils.findRequiredViewAsType(source, R.id.recyclerViewFiles, "field 'mRecyclerViewFiles'", RecyclerView.class);
    target.mpdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mpdfView'", PDFView.class);
    view = Utils.findRequiredView(source, R.id.viewFiles, "field 'mviewFiles' and method 'onViewFilesClick'");
    target.mviewFiles = Utils.castView(view, R.id.viewFiles, "field 'mviewFiles'", TextView.class);
    view7f0a02dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewFilesClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WaterToPdfFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieProgress = null;
    target.mLayoutBottomSheet = null;
    target.mUpArrow = null;
    target.mSelectFile = null;
    target.mSaveFile = null;
    target.mLayout = null;
    target.mRecyclerViewFiles = null;
    target.mpdfView = null;
    target.mviewFiles = null;

    // Detaching the listeners stops later clicks from reaching a fragment whose view fields are
    // now null.
    view7f0a0247.setOnClickListener(null);
    view7f0a0247 = null;
    view7f0a0229.setOnClickListener(null);
    view7f0a0229 = null;
    view7f0a02dd.setOnClickListener(null);
    view7f0a02dd = null;
  }
}
