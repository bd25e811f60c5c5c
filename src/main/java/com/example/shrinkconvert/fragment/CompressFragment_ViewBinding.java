/*
 * Connects CompressFragment's view fields to views in its inflated layout and routes clicks on the
 * select, save and view-files views to showFileChooser, saveFile and onViewFilesClick. The
 * constructor does all lookups at once and fails if a required view is absent. unbind reverses
 * this by nulling the fields and detaching the three listeners, and it may run only once.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

public class CompressFragment_ViewBinding implements Unbinder {
  private CompressFragment target;

  /**
   * These clickable views are kept so that unbind can remove their listeners.
   */
  private View selectFileView;
  private View saveFileView;
  private View viewFilesView;

  @UiThread
  public CompressFragment_ViewBinding(final CompressFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has another type, naming the quoted
    // field in the message.
    target.mLottieProgress = Utils.findRequiredViewAsType(source, R.id.lottie_progress, "field 'mLottieProgress'", LottieAnimationView.class);
    target.mLayoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mLayoutBottomSheet'", LinearLayout.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.upArrow, "field 'mUpArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.selectFile, "field 'mSelectFile' and method 'showFileChooser'");
    target.mSelectFile = Utils.castView(view, R.id.selectFile, "field 'mSelectFile'", Button.class);
    selectFileView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap
    // starts only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFileChooser();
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
    target.mSeekBartext = Utils.findRequiredViewAsType(source, R.id.seekBartext, "field 'mSeekBartext'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mfilesize = Utils.findRequiredViewAsType(source, R.id.filesize, "field 'mfilesize'", TextView.class);
    target.mpdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mpdfView'", PDFView.class);
    // viewFiles has no field; it is looked up only to attach its click handler.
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
  @CallSuper
  public void unbind() {
    CompressFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's hold on the view hierarchy.
    target.mLottieProgress = null;
    target.mLayoutBottomSheet = null;
    target.mUpArrow = null;
    target.mSelectFile = null;
    target.mSaveFile = null;
    target.mLayout = null;
    target.mRecyclerViewFiles = null;
    target.mSeekBartext = null;
    target.mSeekBar = null;
    target.mfilesize = null;
    target.mpdfView = null;

    selectFileView.setOnClickListener(null);
    selectFileView = null;
    saveFileView.setOnClickListener(null);
    saveFileView = null;
    viewFilesView.setOnClickListener(null);
    viewFilesView = null;
  }
}
