/*
 * Binds the fragment's view fields and click handlers from a root view, and clears them again. The
 * constructor looks up each view by id and stores it, cast, in the matching field of target. For
 * selectFile, saveFile and viewFiles it also keeps the view and attaches a
 * DebouncingOnClickListener that calls showFileChooser, saveFile or onViewFilesClick. unbind nulls
 * the fields and listeners and may run once; a second call throws IllegalStateException.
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

public class TextToPdfFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private TextToPdfFragment target;

  /**
   * These clickable views are kept so that unbind can remove their listeners.
   */
  private View selectFileView;
  private View saveFileView;
  private View viewFilesView;

  public TextToPdfFragment_ViewBinding(TextToPdfFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is missing or the
    // view has another type.
    target.mLottieProgress = Utils.findRequiredViewAsType(source, R.id.lottie_progress, "field 'mLottieProgress'", LottieAnimationView.class);
    target.mLayoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mLayoutBottomSheet'", LinearLayout.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.upArrow, "field 'mUpArrow'", ImageView.class);
    // One lookup serves both the field and the click handler, and the description names both.
    view = Utils.findRequiredView(source, R.id.selectFile, "field 'mSelectFile' and method 'showFileChooser'");
    target.mSelectFile = Utils.castView(view, R.id.selectFile, "field 'mSelectFile'", Button.class);
    selectFileView = view;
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
    target.mpdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mpdfView'", PDFView.class);
    view = Utils.findRequiredView(source, R.id.viewFiles, "field 'mviewFiles' and method 'onViewFilesClick'");
    target.mviewFiles = Utils.castView(view, R.id.viewFiles, "field 'mviewFiles'", TextView.class);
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
    TextToPdfFragment target = this.target;
    // Clearing target first makes any later unbind call fail here.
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

    // Removing the listeners stops these views from calling into the fragment once it is unbound.
    selectFileView.setOnClickListener(null);
    selectFileView = null;
    saveFileView.setOnClickListener(null);
    saveFileView = null;
    viewFilesView.setOnClickListener(null);
    viewFilesView = null;
  }
}
