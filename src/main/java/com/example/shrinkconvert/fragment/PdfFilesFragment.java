/*
 * Lists the PDFs that FileUtils.GetAllPDFFiles finds and lets the user preview one in an in-page
 * PDF viewer or open it through FileUtils. The adapter calls chakan to preview and daochu to open,
 * and checkSheetBehaviour hides the preview again.
 */
package com.example.shrinkconvert.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.shrinkconvert.R;
import com.example.shrinkconvert.adapter.PdfFilesAdapter;
import com.example.shrinkconvert.util.Constants;
import com.example.shrinkconvert.util.FileUtils;
import com.example.shrinkconvert.util.ViewFilesDividerItemDecoration;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.List;

public class PdfFilesFragment extends Fragment implements PdfFilesAdapter.OnFileItemClickListener {


    @BindView(R.id.files)
    RecyclerView files;
    @BindView(R.id.pdfView)
    PDFView mpdfView;

    private List<File> mFiles;
    private PdfFilesAdapter mPdfFilesAdapter;
    private Activity mActivity;
    private FileUtils mFileUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  mView = inflater.inflate(R.layout.fragment_pdf_files, container, false);
        ButterKnife.bind(this, mView);

        // The list is read once when the view is created; files added later show only after the
        // view is rebuilt.
        mFiles = FileUtils.GetAllPDFFiles(mActivity);
        mPdfFilesAdapter = new PdfFilesAdapter(mActivity, mFiles, this);
        files.setAdapter(mPdfFilesAdapter);
        files.addItemDecoration(new ViewFilesDividerItemDecoration(mActivity));
        // The preview starts hidden so the list is visible.
        mpdfView.setVisibility(View.GONE);
        return  mView;


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the temp files when the fragment is destroyed.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (Activity) context;


        // Created here rather than in onCreateView, so daochu can use it.
        mFileUtils = new FileUtils(mActivity);
    }



    @Override
    public void chakan(File file) {
        mpdfView.setVisibility(View.VISIBLE);
        mpdfView.fromFile(file)
                .enableSwipe(true) // 启用滑动
                .swipeHorizontal(false) // 设置垂直滚动
                .enableDoubletap(true) // 启用双击缩放功能
                .defaultPage(0) // 设置默认打开的页码
                .enableAnnotationRendering(true) // 启用注释渲染
                .password(null) // 设置文档密码
                .load();


    }

    @Override
    public void daochu(File file) {
        // Opened with the PDF type constant.
        mFileUtils.openFileInternal(file, Constants.PDF);
    }
    /**
     * Returns true when it hid an open preview, false when no preview was shown.
     */
    public boolean checkSheetBehaviour() {
        if(mpdfView.getVisibility() == View.VISIBLE){
            mpdfView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
