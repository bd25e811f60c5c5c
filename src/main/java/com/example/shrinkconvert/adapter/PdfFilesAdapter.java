/*
 * Shows a list of File objects in a RecyclerView, one row per file with its name and two action
 * labels. Taps on the labels are reported to an OnFileItemClickListener as chakan or daochu,
 * together with the row's File. The row text is FileUtils.getFileName applied to File.getName.
 * Each bind stores the position as both labels' tag, and the holder, registered as their click
 * listener, reads that tag back to pick the File from the list the adapter was given.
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

import java.io.File;
import java.util.List;

public class PdfFilesAdapter extends RecyclerView.Adapter<PdfFilesAdapter.PdfFilesHolder> {
    private final Activity mContext;
    private final List<File> mFiles;
    private final OnFileItemClickListener mOnClickListener;

    public PdfFilesAdapter(Activity context, List<File> files, OnFileItemClickListener onFileItemClickListener) {
        this.mContext = context;
        this.mFiles = files;
        this.mOnClickListener=onFileItemClickListener;
    }

    /**
     * Callbacks for the two row actions; each receives the File of the tapped row.
     */
    public interface OnFileItemClickListener {
        void chakan(File file);
        void daochu(File file);

    }

    @Override
    public PdfFilesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_files, parent, false);
        return new PdfFilesHolder(view);
    }

    @Override
    public void onBindViewHolder(PdfFilesHolder holder, int position) {
        holder.mFileName.setText(FileUtils.getFileName(mFiles.get(position).getName()));
        // Retagging on each bind keeps recycled holders pointing at the row they now show; for
        // example, a holder moved from row 0 to row 7 reports 7.
        holder.chakan.setTag(position);
        holder.daochu.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mFiles == null ? 0 : mFiles.size();
    }

    public class PdfFilesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.fileName)
        TextView mFileName;
        @BindView(R.id.chakan)
        TextView chakan;
        @BindView(R.id.daochu)
        TextView daochu;

        PdfFilesHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            chakan.setOnClickListener(this);
            daochu.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The tag is the Integer set at the last bind and indexes mFiles as it was then.
            if (v.getId()==R.id.chakan){
                mOnClickListener.chakan(mFiles.get((Integer) v.getTag()));

            }else if (v.getId()==R.id.daochu){
                mOnClickListener.daochu(mFiles.get((Integer) v.getTag()));

            }

        }
    }
}
