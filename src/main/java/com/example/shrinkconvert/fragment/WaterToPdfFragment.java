/*
 * Lets the user pick a PDF, either through a file chooser or from a bottom-sheet list, stamps a
 * watermark on it through WatermarkUtils, previews the result and saves it under a chosen name.
 * Both entry points clear state with resetView, store the path in mPath and call AutoAddWater.
 * WatermarkUtils then reports back through OnPDFAddWaterStarted and OnPDFAddWaterSucess. Saving
 * first goes through DataCollectionCenter.Consume: only a true result in onConsumeCallBack opens
 * the save dialog, and a false one switches to PersonFragment. mPath and mOutputFilePath are the
 * shared state, and the save button is enabled only once an output path exists.
 */
package com.example.shrinkconvert.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.example.shrinkconvert.R;
import com.example.shrinkconvert.adapter.MergeFilesAdapter;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.util.BottomSheetCallback;
import com.example.shrinkconvert.util.BottomSheetUtils;
import com.example.shrinkconvert.util.CommonCodeUtils;
import com.example.shrinkconvert.util.Constants;
import com.example.shrinkconvert.util.DialogUtils;
import com.example.shrinkconvert.util.FileUtils;
import com.example.shrinkconvert.util.PopulateBottomSheetList;
import com.example.shrinkconvert.util.WatermarkUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;

public class WaterToPdfFragment extends Fragment implements PopulateBottomSheetList.BottomSheetPopulate, MergeFilesAdapter.OnClickListener, WatermarkUtils.OnPDFAddWaterInterface, DataCollectionCenter.ConsumeInterface {
    private BottomSheetBehavior mSheetBehavior;
    private WatermarkUtils mWatermarkUtils;
    private BottomSheetUtils mBottomSheetUtils;

    @BindView(R.id.bottom_sheet)
    LinearLayout mLayoutBottomSheet;
    @BindView(R.id.upArrow)
    ImageView mUpArrow;
    @BindView(R.id.selectFile)
    Button mSelectFile;
    @BindView(R.id.saveFile)
    Button mSaveFile;
    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.recyclerViewFiles)
    RecyclerView mRecyclerViewFiles;
    @BindView(R.id.lottie_progress)
    LottieAnimationView mLottieProgress;
    @BindView(R.id.pdfView)
    PDFView mpdfView;
    @BindView(R.id.viewFiles)
    TextView mviewFiles;

    private FileUtils mFileUtils;
    private Activity mActivity;
    private MaterialDialog mMaterialDialog;
    /**
     * Becomes true when the five-second timer ends; together with mOutputFilePath it decides
     * whether the timer or the success callback dismisses the progress dialog.
     */
    private boolean mIsCompleteMinAnimation = false;

    /**
     * Input PDF path chosen by the user; null until one is picked and after every resetView.
     */
    private String mPath;
    /**
     * Path of the watermarked result reported by WatermarkUtils; saving copies this file, and null
     * means no result yet.
     */
    private String mOutputFilePath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_addwater_to_pdf, container, false);
        // Views must be bound before the sheet behavior, buttons and PDF view below are touched.
        ButterKnife.bind(this, root);
        mSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
        mSheetBehavior.setBottomSheetCallback(new BottomSheetCallback(mUpArrow, isAdded()));
        mLottieProgress.setVisibility(View.VISIBLE);
        // mActivity is already set here because onAttach runs before onCreateView.
        mFileUtils = new FileUtils(mActivity);

        mWatermarkUtils = new WatermarkUtils(mActivity, this);
        mBottomSheetUtils = new BottomSheetUtils(mActivity);
        // The found PDF paths come back to this fragment in onPopulate.
        mBottomSheetUtils.populateBottomSheetWithPDFs(this);

        // Starts with select enabled, save disabled and the preview hidden.
        resetView();
        return root;
    }

    @OnClick(R.id.viewFiles)
    void onViewFilesClick() {
        mBottomSheetUtils.showHideSheet(mSheetBehavior);
    }

    @OnClick(R.id.selectFile)
    public void showFileChooser() {
        mFileUtils.getPDFFileChooser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the temporary working file when the fragment is destroyed.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NullPointerException {
        // Ignores cancelled picks and results that carry no "path" extra.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("path") != null) {
            if (requestCode == Constants.INTENT_REQUEST_PICK_FILE_CODE) {
                resetView();
                mPath = data.getStringExtra("path");
                AutoAddWater();
            }
        }
    }

    @OnClick(R.id.saveFile)
    public void saveFile() {
        // The answer arrives in onConsumeCallBack, with this fragment passed as the receiver.
        DataCollectionCenter.getInstance().Consume(getContext(), 9, 1, this);
    }

    @Override
    public void onConsumeCallBack(boolean result) {
        if (result) {
            // The default name is built from the current time; the lambda runs with the name the
            // user confirms.
            mFileUtils.openSaveDialog(FileUtils.getFileNameByTime(), ".pdf", fileName -> {
                File fileToSave = new File(mOutputFilePath);
                // Copies only if the output still exists as a regular file; otherwise only a
                // failure toast is shown.
                if (fileToSave.exists() && fileToSave.isFile()) {
                    FileUtils.SavePDF(mActivity, fileToSave, fileName);
                    Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
                    FileUtils.DeleteTempFile(mActivity);
                } else {
                    Toast.makeText(getContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // A false consume result never opens the save dialog and navigates to the person
            // screen instead.
            SwitchToPerson();
        }
    }

    /**
     * Replaces the activity's content container with a new PersonFragment and retitles the title
     * bar; an exception from the commit is printed and otherwise ignored.
     */
    public void SwitchToPerson() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        TextView titleTextView = getActivity().findViewById(R.id.titlebar_text);
        Fragment fragment = new PersonFragment();
        titleTextView.setText(R.string.person);
        if (fm != null) {
            try {
                fm.beginTransaction().replace(R.id.content, fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; mActivity feeds the utils, dialogs
        // and toasts.
        this.mActivity = (Activity) context;

    }

    @Override
    public void onItemClick(String path) {
        resetView();
        mPath = path;
        // Collapses the file list so the preview underneath is visible.
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        AutoAddWater();
    }

    /**
     * Checks mPath and hands it to WatermarkUtils: a null path shows an error and resets the view,
     * a file name not ending in ".pdf" only shows a toast and keeps the state, and a null file
     * name is passed on unchanged.
     */
    private void AutoAddWater() {
        if (mPath == null) {
            Toast.makeText(getContext(), R.string.error_path_not_found, Toast.LENGTH_SHORT).show();
            resetView();
            return;
        }
        String fileName = FileUtils.getFileName(mPath);
        if (fileName != null && !fileName.endsWith(".pdf")) {
            Toast.makeText(getContext(), R.string.need_chose_pdf, Toast.LENGTH_SHORT).show();
            return;
        }

        mWatermarkUtils.setWatermark(mPath);
    }


    // Called when PDF Add Water started
    @Override
    public void OnPDFAddWaterStarted() {
        mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在添加水印,请勿退出");
        mMaterialDialog.show();
        // Worked example: if watermarking finishes after 2 s, the success callback sees this flag
        // false and leaves the dialog, then onFinish at 5 s finds mOutputFilePath set and
        // dismisses it; if it finishes after 8 s, onFinish at 5 s finds the path still null, so
        // the success callback dismisses it. The path is null at the start because both entry
        // points call resetView first.
        mIsCompleteMinAnimation = false;
        // Keep the progress dialog up for at least five seconds
        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                mIsCompleteMinAnimation = true;
                if (mMaterialDialog != null && mMaterialDialog.isShowing() && mOutputFilePath != null) {
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.watermark_added, Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    // Called when PDF Add Water finished
    @Override
    public void OnPDFAddWaterSucess(boolean result, String path) {
        if (result) {
            // Dismisses here only once the minimum time has passed; before that, the timer's
            // onFinish does it.
            if (mMaterialDialog != null && mMaterialDialog.isShowing() && mIsCompleteMinAnimation) {
                mMaterialDialog.dismiss();
                Toast.makeText(mActivity, R.string.watermark_added, Toast.LENGTH_SHORT).show();
            }
            mOutputFilePath = path;
            // Locks file selection until resetView runs again and enables saving of this output.
            mSelectFile.setEnabled(false);
            mSaveFile.setEnabled(true);
            File fileToPreview = new File(path);
            mpdfView.setVisibility(View.VISIBLE);
            // The preview opens on the first page with vertical scrolling, double-tap zoom and
            // annotations drawn, and supplies no password.
            mpdfView.fromFile(fileToPreview)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .password(null)
                    .load();
        } else {
            // On failure the dialog is dismissed at once without waiting for the timer, and
            // mOutputFilePath and the buttons keep their earlier state.
            Toast.makeText(mActivity, R.string.cannot_add_watermark, Toast.LENGTH_LONG).show();
            if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
        }
    }

    /**
     * Resets the selection, the last output, the buttons and the preview.
     */
    public void resetView() {
        // Clearing mOutputFilePath also stops the running timer from dismissing the dialog until a
        // new result arrives.
        mPath = null;
        mOutputFilePath = null;
        mSaveFile.setEnabled(false);
        mSelectFile.setEnabled(true);
        mpdfView.setVisibility(View.GONE);
    }

    // Overridden method of BottomSheetPopulate
    @Override
    public void onPopulate(ArrayList<String> paths) {
        // Passing this fragment as the listener routes taps on list entries to onItemClick.
        CommonCodeUtils.getInstance().populateUtil(mActivity, paths, this, mLayout, mLottieProgress, mRecyclerViewFiles);
    }

    /**
     * Returns true only when the sheet was open and has now been closed, and false when nothing
     * changed.
     */
    public boolean checkSheetBehaviour() {
        // Close the bottom sheet if it is currently shown
        if (CommonCodeUtils.getInstance().checkSheetBehaviourUtil(mSheetBehavior)) {
            CommonCodeUtils.getInstance().closeBottomSheetUtil(mSheetBehavior);
            return true;
        }
        return false;
    }

}
