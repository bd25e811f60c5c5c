/*
 * Connects HomeFragment's fifteen CardView fields to views in the inflated home layout when
 * ButterKnife.bind runs, and releases them on unbind. The constructor looks up each id in source
 * and writes the result straight into the fragment's package-visible fields, which is why those
 * fields are not private. unbind clears its own reference first and then nulls every field, so
 * afterwards the fragment holds no views.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.shrinkconvert.R;
import com.example.shrinkconvert.model.CardView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or its view is not a CardView, and the
    // quoted field name goes into that exception's message.
    target.imagesToPdf = Utils.findRequiredViewAsType(source, R.id.images_to_pdf, "field 'imagesToPdf'", CardView.class);
    target.mPdfToImages = Utils.findRequiredViewAsType(source, R.id.pdf_to_images, "field 'mPdfToImages'", CardView.class);
    target.water_to_pdf = Utils.findRequiredViewAsType(source, R.id.water_to_pdf, "field 'water_to_pdf'", CardView.class);
    target.text_to_pdf = Utils.findRequiredViewAsType(source, R.id.text_to_pdf, "field 'text_to_pdf'", CardView.class);
    target.mergePdf = Utils.findRequiredViewAsType(source, R.id.merge_pdf, "field 'mergePdf'", CardView.class);
    target.splitPdf = Utils.findRequiredViewAsType(source, R.id.split_pdf, "field 'splitPdf'", CardView.class);
    target.compresspdf = Utils.findRequiredViewAsType(source, R.id.compress_pdf, "field 'compresspdf'", CardView.class);
    target.compressimg = Utils.findRequiredViewAsType(source, R.id.compress_img, "field 'compressimg'", CardView.class);
    target.compressvideo = Utils.findRequiredViewAsType(source, R.id.compress_video, "field 'compressvideo'", CardView.class);
    target.word_to_pdf = Utils.findRequiredViewAsType(source, R.id.word_to_pdf, "field 'word_to_pdf'", CardView.class);
    target.excel_to_pdf = Utils.findRequiredViewAsType(source, R.id.excel_to_pdf, "field 'excel_to_pdf'", CardView.class);
    target.ppt_to_pdf = Utils.findRequiredViewAsType(source, R.id.ppt_to_pdf, "field 'ppt_to_pdf'", CardView.class);
    target.files = Utils.findRequiredViewAsType(source, R.id.files, "field 'files'", CardView.class);
    // R.id.help is the id HomeFragment.onClick checks to skip the permission request.
    target.mHelp = Utils.findRequiredViewAsType(source, R.id.help, "field 'mHelp'", CardView.class);
    target.mPersion = Utils.findRequiredViewAsType(source, R.id.persion, "field 'mPersion'", CardView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here until the next bind these fields are null, so SyncMsg and the setup in
    // onCreateView must not run in between.
    target.imagesToPdf = null;
    target.mPdfToImages = null;
    target.water_to_pdf = null;
    target.text_to_pdf = null;
    target.mergePdf = null;
    target.splitPdf = null;
    target.compresspdf = null;
    target.compressimg = null;
    target.compressvideo = null;
    target.word_to_pdf = null;
    target.excel_to_pdf = null;
    target.ppt_to_pdf = null;
    target.files = null;
    target.mHelp = null;
    target.mPersion = null;
  }
}
