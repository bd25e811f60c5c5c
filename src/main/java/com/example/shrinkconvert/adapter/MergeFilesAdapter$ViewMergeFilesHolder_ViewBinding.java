/*
 * Connects a MergeFilesAdapter row holder to its file-name TextView by id and later disconnects
 * it. The constructor fails if the view with R.id.fileName is absent or is not a TextView; unbind
 * may run only once, and a second call throws IllegalStateException.
 */
package com.example.shrinkconvert.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.shrinkconvert.R;

public class MergeFilesAdapter$ViewMergeFilesHolder_ViewBinding implements Unbinder {
  private MergeFilesAdapter.ViewMergeFilesHolder target;

  public MergeFilesAdapter$ViewMergeFilesHolder_ViewBinding(MergeFilesAdapter.ViewMergeFilesHolder target,
      View source) {
    this.target = target;

    target.mFileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'mFileName'", TextView.class);
  }

  @Override
  public void unbind() {
    MergeFilesAdapter.ViewMergeFilesHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileName = null;
  }
}
