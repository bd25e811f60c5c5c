/*
 * Displays a list of strings in a RecyclerView, one per row, reusing the item_merge_files layout.
 * Unlike MergeFilesAdapter it shows each string unchanged and attaches no click handling, so rows
 * are display only. The list is held by reference, and a null list yields zero rows.
 */
package com.example.shrinkconvert.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.shrinkconvert.R;

import java.util.ArrayList;

public class SplitFilesListAdapter extends RecyclerView.Adapter<SplitFilesListAdapter.ViewMergeFilesHolder> {
    private final Activity mContext;
    private final ArrayList<String> mFilePaths;

    public SplitFilesListAdapter(Activity context, ArrayList<String> filePaths) {
        this.mContext = context;
        this.mFilePaths = filePaths;
    }

    @Override
    public ViewMergeFilesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merge_files, parent, false);
        return new ViewMergeFilesHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewMergeFilesHolder holder, int position) {
        holder.mFileName.setText(mFilePaths.get(position));
    }

    @Override
    public int getItemCount() {
        return mFilePaths == null ? 0 : mFilePaths.size();
    }

    public class ViewMergeFilesHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fileName)
        TextView mFileName;


        /**
         * ButterKnife fills mFileName here, once per holder; later binds only change its text.
         */
        ViewMergeFilesHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }
}
