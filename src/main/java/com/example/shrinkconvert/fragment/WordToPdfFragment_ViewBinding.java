/*
 * Connects WordToPdfFragment to its inflated layout. The constructor looks up each required view
 * by id, assigns it to the fragment's field, and attaches debounced click listeners that call
 * showFileChooser, saveFile and onViewFilesClick. The three clickable views are kept so that
 * unbind can detach their listeners. unbind clears every field and listener, and throws if it is
 * called a second time.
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

public class WordToPdfFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind detects that null and throws.
   */
  private WordToPdfFragment target;

  /**
   * Held only so that unbind can remove the listener from this view.
   */
  private View mSelectFileView;

  private View mSaveFileView;

  private View mViewFilesView;

  @UiThread
  public WordToPdfFragment_ViewBinding(final WordToPdfFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // description string names the field in that error.
    target.mLottieProgress = Utils.findRequiredViewAsType(source, R.id.lottie_progress, "field 'mLottieProgress'", LottieAnimationView.class);
    target.mLayoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mLayoutBottomSheet'", LinearLayout.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.upArrow, "field 'mUpArrow'", ImageView.class);
    // Views that are both a field and a click target are looked up once, then cast for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.selectFile, "field 'mSelectFile' and method 'showFileChooser'");
    target.mSelectFile = Utils.castView(view, R.id.selectFile, "field 'mSelectFile'", Button.class);
    mSelectFileView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap can't open the chooser
    // twice.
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
  @CallSuper
  public void unbind() {
    WordToPdfFragment target = this.target;
    // Guards against clearing the bindings a second time.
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

    // The listeners capture the fragment, so they are removed to drop that reference along with
    // the view fields.
    mSelectFileView.setOnClickListener(null);
    mSelectFileView = null;
    mSaveFileView.setOnClickListener(null);
    mSaveFileView = null;
    mViewFilesView.setOnClickListener(null);
    mViewFilesView = null;
  }
}
