/*
 * Connects MergeFilesFragment's @BindView fields and @OnClick methods to the views of its inflated
 * layout. The constructor looks up each id in source and fails with a message naming the field or
 * method if the view is missing or of the wrong type. It wraps each click in a debouncing listener
 * and keeps the four clickable views. unbind nulls the fragment's fields, detaches those
 * listeners, and works once.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.example.shrinkconvert.R;
import com.github.barteksc.pdfviewer.PDFView;

public class MergeFilesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value marks the bindings as cleared.
   */
  private MergeFilesFragment target;

  /**
   * These four views are kept only so unbind can remove their click listeners.
   */
  private View selectFileView;
  private View mergeFilesView;
  private View saveFileView;
  private View viewFilesView;

  public MergeFilesFragment_ViewBinding(final MergeFilesFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text only names the field in the exception thrown when the id is absent or the
    // view is not a LottieAnimationView.
    target.mLottieProgress = Utils.findRequiredViewAsType(source, R.id.lottie_progress, "field 'mLottieProgress'", LottieAnimationView.class);
    target.mLayoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mLayoutBottomSheet'", LinearLayout.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.upArrow, "field 'mUpArrow'", ImageView.class);
    // selectFile is both a field and a click target, so it is found once, then cast and given a
    // listener from the same reference.
    view = Utils.findRequiredView(source, R.id.selectFile, "field 'mSelectFile' and method 'showFileChooser'");
    target.mSelectFile = Utils.castView(view, R.id.selectFile, "field 'mSelectFile'", Button.class);
    selectFileView = view;
    // The debouncing wrapper drops rapid repeat taps, so one burst of taps opens one chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFileChooser();
      }
    });
    view = Utils.findRequiredView(source, R.id.mergeFiles, "field 'mMergeFiles' and method 'mergeFiles'");
    target.mMergeFiles = Utils.castView(view, R.id.mergeFiles, "field 'mMergeFiles'", Button.class);
    mergeFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mergeFiles();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveFile, "field 'mSaveFile' and method 'saveFile'");
    target.mSaveFile = Utils.castView(view, R.id.saveFile, "field 'mSaveFile'", Button.class);
    saveFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveFile();
      }
    });
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", RelativeLayout.class);
    target.mRecyclerViewFiles = Utils.findRequiredViewAsType(source, R.id.recyclerViewFiles, "field 'mRecyclerViewFiles'", RecyclerView.class);
    target.mSelectedFiles = Utils.findRequiredViewAsType(source, R.id.selectedFiles, "field 'mSelectedFiles'", RecyclerView.class);
    target.mpdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mpdfView'", PDFView.class);
    // viewFiles has no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.viewFiles, "method 'onViewFilesClick'");
    viewFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewFilesClick();
      }
    });
  }

  @Override
  public void unbind() {
    MergeFilesFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call fails at the check above.
    this.target = null;

    target.mLottieProgress = null;
    target.mLayoutBottomSheet = null;
    target.mUpArrow = null;
    target.mSelectFile = null;
    target.mMergeFiles = null;
    target.mSaveFile = null;
    target.mLayout = null;
    target.mRecyclerViewFiles = null;
    target.mSelectedFiles = null;
    target.mpdfView = null;

    // Removing the listeners drops the handlers' references to the fragment, so the views no
    // longer keep it reachable.
    selectFileView.setOnClickListener(null);
    selectFileView = null;
    mergeFilesView.setOnClickListener(null);
    mergeFilesView = null;
    saveFileView.setOnClickListener(null);
    saveFileView = null;
    viewFilesView.setOnClickListener(null);
    viewFilesView = null;
  }
}
