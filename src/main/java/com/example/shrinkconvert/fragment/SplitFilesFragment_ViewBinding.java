/*
 * Connects SplitFilesFragment's bound fields and click methods to its inflated layout, the same
 * way as the merge screen's binding. Four views get debounced click handlers that call
 * showFileChooser, save, parse and onViewFilesClick, and are kept so unbind can detach them. The
 * other views only fill fields, each checked for id and type, with an exception naming the field
 * when either is wrong. unbind nulls every field and may be called once.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.example.shrinkconvert.R;

public class SplitFilesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are cleared.
   */
  private SplitFilesFragment target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View selectFileView;
  private View saveFilesView;
  private View splitFilesView;
  private View viewFilesView;

  public SplitFilesFragment_ViewBinding(final SplitFilesFragment target, View source) {
    this.target = target;

    View view;
    // The split setting box must be an EditText or the lookup throws.
    target.mSplitConfigEditText = Utils.findRequiredViewAsType(source, R.id.split_config, "field 'mSplitConfigEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.selectFile, "field 'selectButton' and method 'showFileChooser'");
    target.selectButton = Utils.castView(view, R.id.selectFile, "field 'selectButton'", Button.class);
    selectFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFileChooser();
      }
    });
    // The saveFiles button calls save and fills saveButton.
    view = Utils.findRequiredView(source, R.id.saveFiles, "field 'saveButton' and method 'save'");
    target.saveButton = Utils.castView(view, R.id.saveFiles, "field 'saveButton'", Button.class);
    saveFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    // The splitFiles button calls parse, not a method named after splitting.
    view = Utils.findRequiredView(source, R.id.splitFiles, "field 'splitButton' and method 'parse'");
    target.splitButton = Utils.castView(view, R.id.splitFiles, "field 'splitButton'", Button.class);
    splitFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parse();
      }
    });
    target.mSplittedFiles = Utils.findRequiredViewAsType(source, R.id.splitted_files, "field 'mSplittedFiles'", RecyclerView.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.upArrow, "field 'mUpArrow'", ImageView.class);
    // Unlike the merge screen, this layout also needs a downArrow view.
    target.mDownArrow = Utils.findRequiredViewAsType(source, R.id.downArrow, "field 'mDownArrow'", ImageView.class);
    target.layoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'layoutBottomSheet'", LinearLayout.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", RelativeLayout.class);
    target.mLottieProgress = Utils.findRequiredViewAsType(source, R.id.lottie_progress, "field 'mLottieProgress'", LottieAnimationView.class);
    target.mRecyclerViewFiles = Utils.findRequiredViewAsType(source, R.id.recyclerViewFiles, "field 'mRecyclerViewFiles'", RecyclerView.class);
    // viewFiles has no field, only a click handler that takes the view.
    view = Utils.findRequiredView(source, R.id.viewFiles, "method 'onViewFilesClick'");
    viewFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the merge binding, the clicked view p0 is passed to the handler.
        target.onViewFilesClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SplitFilesFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplitConfigEditText = null;
    target.selectButton = null;
    target.saveButton = null;
    target.splitButton = null;
    target.mSplittedFiles = null;
    target.mUpArrow = null;
    target.mDownArrow = null;
    target.layoutBottomSheet = null;
    target.mLayout = null;
    target.mLottieProgress = null;
    target.mRecyclerViewFiles = null;

    // Removing the listeners drops the handlers' references to the fragment.
    selectFileView.setOnClickListener(null);
    selectFileView = null;
    saveFilesView.setOnClickListener(null);
    saveFilesView = null;
    splitFilesView.setOnClickListener(null);
    splitFilesView = null;
    viewFilesView.setOnClickListener(null);
    viewFilesView = null;
  }
}
