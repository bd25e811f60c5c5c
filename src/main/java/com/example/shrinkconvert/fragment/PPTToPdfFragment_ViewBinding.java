/*
 * Binds PPTToPdfFragment's view fields to the views of its inflated layout and routes clicks on
 * the select, save and view-files views to showFileChooser, saveFile and onViewFilesClick. The
 * constructor does every lookup and throws if a required view is missing or has the wrong type;
 * unbind clears the fields and listeners and may run only once.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.example.shrinkconvert.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PPTToPdfFragment_ViewBinding implements Unbinder {
  private PPTToPdfFragment target;

  /**
   * Kept so unbind can remove the click listeners set on them.
   */
  private View mSelectFileView;
  private View mSaveFileView;
  private View mViewFilesView;

  /**
   * Each required lookup names the field, and the method where one is bound, in its error message.
   */
  public PPTToPdfFragment_ViewBinding(final PPTToPdfFragment target, View source) {
    this.target = target;

    View view;
    target.mLottieProgress = Utils.findRequiredViewAsType(source, R.id.lottie_progress, "field 'mLottieProgress'", LottieAnimationView.class);
    target.mLayoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mLayoutBottomSheet'", LinearLayout.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.upArrow, "field 'mUpArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.selectFile, "field 'mSelectFile' and method 'showFileChooser'");
    target.mSelectFile = Utils.castView(view, R.id.selectFile, "field 'mSelectFile'", Button.class);
    mSelectFileView = view;
    // Debounced, so repeated taps before the previous click is handled call the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFileChooser();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveFile, "field 'mSaveFile' and method 'saveFile'");
    target.mSaveFile = Utils.castView(view, R.id.saveFile, "field 'mSaveFile'", Button.class);
    mSaveFileView = view;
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
    mViewFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewFilesClick();
      }
    });
  }

  @Override
  public void unbind() {
    PPTToPdfFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the fragment keeps no views once its view is gone.
    target.mLottieProgress = null;
    target.mLayoutBottomSheet = null;
    target.mUpArrow = null;
    target.mSelectFile = null;
    target.mSaveFile = null;
    target.mLayout = null;
    target.mRecyclerViewFiles = null;
    target.mpdfView = null;
    target.mviewFiles = null;

    mSelectFileView.setOnClickListener(null);
    mSelectFileView = null;
    mSaveFileView.setOnClickListener(null);
    mSaveFileView = null;
    mViewFilesView.setOnClickListener(null);
    mViewFilesView = null;
  }
}
