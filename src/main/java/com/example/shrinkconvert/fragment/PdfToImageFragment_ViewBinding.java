/*
 * Connects PdfToImageFragment's view fields and click handlers to a given view tree, and undoes
 * that connection in unbind. The constructor looks up each id with ButterKnife's required-view
 * helpers and assigns the results straight to the fragment's package-private fields. It also keeps
 * the three clickable views so their listeners can be removed later. DebouncingOnClickListener
 * drops rapid repeat clicks before they reach the fragment's methods.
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

public class PdfToImageFragment_ViewBinding implements Unbinder {
  private PdfToImageFragment target;

  private View viewSelectFile;

  private View viewSaveImages;

  private View viewViewFiles;

  /**
   * Runs when the fragment calls ButterKnife.bind in onCreateView. A missing id or a view of the
   * wrong type fails here, naming the field or method in the message.
   */
  public PdfToImageFragment_ViewBinding(final PdfToImageFragment target, View source) {
    this.target = target;

    View view;
    target.mLottieProgress = Utils.findRequiredViewAsType(source, R.id.lottie_progress, "field 'mLottieProgress'", LottieAnimationView.class);
    target.mLayoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mLayoutBottomSheet'", LinearLayout.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.upArrow, "field 'mUpArrow'", ImageView.class);
    // selectFile serves both as a field and as a click target, so it is found once and then cast,
    // rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.selectFile, "field 'mSelectImgButton' and method 'showFileChooser'");
    target.mSelectImgButton = Utils.castView(view, R.id.selectFile, "field 'mSelectImgButton'", Button.class);
    viewSelectFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFileChooser();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveImages, "field 'mSaveImgButton' and method 'saveImages'");
    target.mSaveImgButton = Utils.castView(view, R.id.saveImages, "field 'mSaveImgButton'", Button.class);
    viewSaveImages = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveImages();
      }
    });
    target.mCreatedImages = Utils.findRequiredViewAsType(source, R.id.pdfToimages_images, "field 'mCreatedImages'", RecyclerView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", RelativeLayout.class);
    target.mRecyclerViewFiles = Utils.findRequiredViewAsType(source, R.id.recyclerViewFiles, "field 'mRecyclerViewFiles'", RecyclerView.class);
    // viewFiles is only a click target, so the fragment gets no field for it; only this binding
    // holds it.
    view = Utils.findRequiredView(source, R.id.viewFiles, "method 'onViewFilesClick'");
    viewViewFiles = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewFilesClick();
      }
    });
  }

  @Override
  public void unbind() {
    PdfToImageFragment target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieProgress = null;
    target.mLayoutBottomSheet = null;
    target.mUpArrow = null;
    target.mSelectImgButton = null;
    target.mSaveImgButton = null;
    target.mCreatedImages = null;
    target.mLayout = null;
    target.mRecyclerViewFiles = null;

    // Removing the listeners stops the views from calling back into a fragment whose fields are
    // now null.
    viewSelectFile.setOnClickListener(null);
    viewSelectFile = null;
    viewSaveImages.setOnClickListener(null);
    viewSaveImages = null;
    viewViewFiles.setOnClickListener(null);
    viewViewFiles = null;
  }
}
