/*
 * Lists file paths in a RecyclerView, showing for each row only the name FileUtils.getFileName
 * derives from its path, and hands the full path to the listener when that name is tapped. The
 * path list is held by reference, so rows reflect changes only after the caller notifies the
 * adapter. Each holder binds its TextView through ButterKnife once when created and registers
 * itself as its click listener. onBindViewHolder then only swaps the text, and a click looks up
 * the row's path from its current adapter position.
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
import com.example.shrinkconvert.util.FileUtils;

import java.util.ArrayList;

public class MergeFilesAdapter extends RecyclerView.Adapter<MergeFilesAdapter.ViewMergeFilesHolder> {
    private final Activity mContext;
    private final ArrayList<String> mFilePaths;
    private final OnClickListener mOnClickListener;

    public MergeFilesAdapter(Activity context, ArrayList<String> filePaths, OnClickListener onClickListener) {
        this.mContext = context;
        this.mFilePaths = filePaths;
        this.mOnClickListener=onClickListener;
    }

    public interface OnClickListener{
        void onItemClick(String path);
    }

    @Override
    public ViewMergeFilesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the item layout's parameters and
        // leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merge_files, parent, false);
        return new ViewMergeFilesHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewMergeFilesHolder holder, int position) {
        holder.mFileName.setText(FileUtils.getFileName(mFilePaths.get(position)));
    }

    @Override
    public int getItemCount() {
        return mFilePaths == null ? 0 : mFilePaths.size();
    }

    public class ViewMergeFilesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.fileName)
        TextView mFileName;

        ViewMergeFilesHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mFileName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No position (the row is being removed or the list rebuilt) or one past the end of
            // the current list is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= mFilePaths.size()) {
                return;
            }
            mOnClickListener.onItemClick(mFilePaths.get(position));

        }
    }
}
