/*
 * Looks up the list and the PDF viewer in PdfFilesFragment's layout and assigns them to its
 * fields, failing if either is missing; unbind nulls them again and throws if called a second
 * time.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.shrinkconvert.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PdfFilesFragment_ViewBinding implements Unbinder {
  private PdfFilesFragment target;

  public PdfFilesFragment_ViewBinding(PdfFilesFragment target, View source) {
    this.target = target;

    target.files = Utils.findRequiredViewAsType(source, R.id.files, "field 'files'", RecyclerView.class);
    target.mpdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mpdfView'", PDFView.class);
  }

  @Override
  public void unbind() {
    PdfFilesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.files = null;
    target.mpdfView = null;
  }
}
