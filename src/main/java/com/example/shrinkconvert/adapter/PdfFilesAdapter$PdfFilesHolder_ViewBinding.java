/*
 * Attaches a PdfFilesAdapter row holder to its three TextViews, the file name, chakan and daochu,
 * found by id, and detaches them on unbind. Each lookup fails if its view is missing or is not a
 * TextView. unbind nulls all three fields and throws IllegalStateException if the bindings were
 * already cleared.
 */
package com.example.shrinkconvert.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.shrinkconvert.R;

public class PdfFilesAdapter$PdfFilesHolder_ViewBinding implements Unbinder {
  private PdfFilesAdapter.PdfFilesHolder target;

  public PdfFilesAdapter$PdfFilesHolder_ViewBinding(PdfFilesAdapter.PdfFilesHolder target,
      View source) {
    this.target = target;

    target.mFileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'mFileName'", TextView.class);
    target.chakan = Utils.findRequiredViewAsType(source, R.id.chakan, "field 'chakan'", TextView.class);
    target.daochu = Utils.findRequiredViewAsType(source, R.id.daochu, "field 'daochu'", TextView.class);
  }

  @Override
  public void unbind() {
    PdfFilesAdapter.PdfFilesHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileName = null;
    target.chakan = null;
    target.daochu = null;
  }
}
