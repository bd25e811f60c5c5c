/*
 * Lets the user pick a PDF, either from a bottom-sheet list or through a file chooser, and
 * compresses it into a temporary file at a level taken from a seek bar. It then previews the
 * result with its size and saves it under a name the user chooses. Picking a file runs resetView,
 * sets mPath and calls AutoCompress, which starts CompressPdf with this fragment as its listener.
 * CompressPdf reports back through pdfCompressionStarted and pdfCompressionEnded, which share
 * mMaterialDialog, mIsCompleteMinAnimation and mOutputFilePath to keep the progress dialog up for
 * at least five seconds. Saving first goes through DataCollectionCenter.Consume, and only a
 * successful callback opens the save dialog.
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
import android.widget.SeekBar;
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
import com.example.shrinkconvert.util.CompressPdf;
import com.example.shrinkconvert.util.Constants;
import com.example.shrinkconvert.util.DialogUtils;
import com.example.shrinkconvert.util.FileUtils;
import com.example.shrinkconvert.util.PopulateBottomSheetList;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.wlf.mediapick.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the listener for four callbacks: the bottom sheet's PDF list (onPopulate), list item
 * clicks (onItemClick), compression progress, and the consume check that comes before saving.
 */
public class CompressFragment extends Fragment implements PopulateBottomSheetList.BottomSheetPopulate, MergeFilesAdapter.OnClickListener, CompressPdf.OnPDFCompressedInterface, DataCollectionCenter.ConsumeInterface {

    /**
     * Path of the last compressed file in temporary storage. It is null until a run succeeds and
     * again after resetView, and once it is non-null the five-second timer may close the dialog.
     */
    private String mOutputFilePath;
    /**
     * Source PDF for the current run.
     */
    private String mPath;

    /**
     * Set in onAttach, so it is ready before onCreateView builds FileUtils and BottomSheetUtils
     * with it.
     */
    private Activity mActivity;
    private FileUtils mFileUtils;
    private BottomSheetUtils mBottomSheetUtils;
    private BottomSheetBehavior mSheetBehavior;
    @BindView(R.id.bottom_sheet)
    LinearLayout mLayoutBottomSheet;

    @BindView(R.id.upArrow)
    ImageView mUpArrow;

    @BindView(R.id.lottie_progress)
    LottieAnimationView mLottieProgress;

    @BindView(R.id.layout)
    RelativeLayout mLayout;

    @BindView(R.id.recyclerViewFiles)
    RecyclerView mRecyclerViewFiles;

    @BindView(R.id.selectFile)
    Button mSelectFile;

    @BindView(R.id.saveFile)
    Button mSaveFile;

    @BindView(R.id.seekBartext)
    TextView mSeekBartext;

    @BindView(R.id.seekBar)
    SeekBar mSeekBar;

    @BindView(R.id.filesize)
    TextView mfilesize;

    @BindView(R.id.pdfView)
    PDFView mpdfView;

    private MaterialDialog mMaterialDialog;
    /**
     * Compression percentage from the seek bar; it stays 0 until the bar is moved, and resetView
     * leaves it unchanged.
     */
    private int quality;
    /**
     * Becomes true when the five-second timer ends, and tells pdfCompressionEnded whether it may
     * close the dialog itself.
     */
    private boolean mIsCompleteMinAnimation = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compresspdf, container, false);
        ButterKnife.bind(this, view);

        mSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
        mSheetBehavior.setBottomSheetCallback(new BottomSheetCallback(mUpArrow, isAdded()));
        mLottieProgress.setVisibility(View.VISIBLE);
        mFileUtils = new FileUtils(mActivity);
        mBottomSheetUtils = new BottomSheetUtils(mActivity);
        // The found paths come back through onPopulate, which fills the list and handles the
        // Lottie progress view shown just above.
        mBottomSheetUtils.populateBottomSheetWithPDFs(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a percentage in steps of ten, e.g. progress 0 → 10 and progress
                // 4 → 50.
                quality = (progress + 1) * 10;
                mSeekBartext.setText("压缩比:" + String.valueOf(quality) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Starts idle: Save is disabled, the preview and size are hidden, and temporary files are
        // deleted.
        resetView();

        return view;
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
        // Removes temporary files when the fragment is destroyed.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NullPointerException {
        // Only the file chooser's request code is handled, and only when the result carries a
        // "path" extra.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getStringExtra("path") != null) {
                switch (requestCode) {
                    case Constants.INTENT_REQUEST_PICK_FILE_CODE:
                        resetView();
                        mPath = data.getStringExtra("path");
                        AutoCompress();
                        break;
                }
            }
        }
    }

    @OnClick(R.id.saveFile)
    public void saveFile() {
        // The save dialog opens only from onConsumeCallBack, after DataCollectionCenter reports
        // success to this fragment.
        DataCollectionCenter.getInstance().Consume(getContext(), 12, 1, this);
    }

    @Override
    public void onConsumeCallBack(boolean sucess) {
        if (sucess) {
            // Offers a time-based default name with a .pdf extension, and the chosen name goes to
            // save.
            mFileUtils.openSaveDialog(FileUtils.getFileNameByTime(), ".pdf", fileName -> save(fileName));
        } else {
            // On refusal the user is sent to the person screen instead of saving.
            SwitchToPerson();
        }
    }

    private void save(String fileName) {
        File outputFile = new File(mOutputFilePath);
        // Checks that the compressed file still exists before copying it; otherwise a failure
        // toast is shown and the state is kept.
        if (outputFile.exists() && outputFile.isFile()) {
            FileUtils.SavePDF(mActivity, outputFile, fileName);
            Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
            // Resetting after a save disables Save and hides the preview until a new file is
            // compressed.
            resetView();
        } else {
            Toast.makeText(getContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void SwitchToPerson() {
        // Replaces the main content container with a new PersonFragment and sets the title bar
        // text to match; errors from the commit are printed and ignored.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TextView titleTv = getActivity().findViewById(R.id.titlebar_text);
        Fragment fragment = new PersonFragment();
        titleTv.setText(R.string.person);

        if (fragmentManager != null) {
            try {
                fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onItemClick(String path) {
        resetView();
        mPath = path;
        // Collapses the sheet once a file has been chosen from the list.
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        AutoCompress();
    }

    private void AutoCompress() {
        // Without a source path the run is abandoned and the screen is reset.
        if (mPath == null) {
            Toast.makeText(getContext(), R.string.error_path_not_found, Toast.LENGTH_SHORT).show();
            resetView();
            return;
        }
        String fileName = FileUtils.getFileName(mPath);
        // A null file name skips the extension check, so a file is rejected only when it has a
        // name that does not end in ".pdf" (case-sensitive).
        if (fileName != null) {
            if (!fileName.endsWith(".pdf")) {
                Toast.makeText(getContext(), R.string.need_chose_pdf, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // This maps values up to 80 into 80..88, e.g. 30 → 83, 80 → 88. An untouched seek bar
        // gives 0 → 80. The mapped level is kept apart from quality, so a repeat call without
        // moving the bar gives the same level.
        int level = quality;
        if (level <= 80) {
            level = level / 10 + 80;
        }
        // The output keeps the source file's name inside the temporary external directory.
        String compressedPdfPath = FileUtils.getTempExternalLocation(mActivity) + fileName;
        // Progress and the result come back through pdfCompressionStarted and pdfCompressionEnded.
        new CompressPdf(mPath, compressedPdfPath, level, this).execute();
    }

    @Override
    public void pdfCompressionStarted() {
        // The dialog stays up at least five seconds: whichever of this timer and
        // pdfCompressionEnded finishes second closes it.
        mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在压缩您的文件,请勿退出");
        mMaterialDialog.show();
        mIsCompleteMinAnimation = false;

        // Runs five seconds with one-second ticks, and the ticks do nothing.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mIsCompleteMinAnimation = true;
                if (null != mMaterialDialog && mMaterialDialog.isShowing()) {
                    // Closes only when a successful result has already set mOutputFilePath; a
                    // failed run closes the dialog on its own.
                    if (null != mOutputFilePath) {
                        mMaterialDialog.dismiss();
                        Toast.makeText(mActivity, R.string.comtress_sucess, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.start();
    }

    @Override
    public void pdfCompressionEnded(String outputPath, Boolean isSucess) {
        if (!isSucess) {
            // A failed run closes the dialog at once; saving stays disabled.
            mMaterialDialog.dismiss();
            Toast.makeText(mActivity, R.string.comtress_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        if (null != mMaterialDialog && mMaterialDialog.isShowing()) {
            // If the five seconds are not up, the dialog stays open and the timer's onFinish
            // closes it, because mOutputFilePath is set just below.
            if (mIsCompleteMinAnimation) {
                mMaterialDialog.dismiss();
                Toast.makeText(mActivity, R.string.comtress_sucess, Toast.LENGTH_SHORT).show();
            }
        }
        mOutputFilePath = outputPath;
        // Picking a new file is disabled until a reset, and Save becomes usable.
        mSelectFile.setEnabled(false);
        mSaveFile.setEnabled(true);
        File file = new File(outputPath);
        mpdfView.setVisibility(View.VISIBLE);
        // Previews the compressed file from its first page, scrolling vertically and with no
        // password.
        mpdfView.fromFile(file)
                .enableSwipe(true)
                .enableAnnotationRendering(true)
                .password(null)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0).load();
        try (FileInputStream inputStream = new FileInputStream(file)) {
            mfilesize.setVisibility(View.VISIBLE);
            // The size comes from available() on a fresh stream, which is the count of readable
            // bytes; on an error it is printed and the size line keeps its previous state.
            mfilesize.setText("文件大小:" + MediaUtils.formatFileSize(inputStream.available(), false));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the screen to its idle state, forgets the last output and deletes temporary files.
     * Anything that sets mPath must call this first.
     */
    public void resetView() {
        mPath = null;
        mOutputFilePath = null;
        mSaveFile.setEnabled(false);
        mSelectFile.setEnabled(true);
        mpdfView.setVisibility(View.GONE);
        mfilesize.setText("文件大小:");
        mfilesize.setVisibility(View.GONE);
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onPopulate(ArrayList<String> paths) {
        // Fills the bottom-sheet list with the found PDFs, and item clicks come back to
        // onItemClick.
        CommonCodeUtils.getInstance().populateUtil(mActivity, paths, this, mLayout, mLottieProgress, mRecyclerViewFiles);
    }

    public boolean checkSheetBehaviour() {
        // Returns true when it handled the event: an open sheet is closed, or the user is told to
        // wait while the progress dialog shows. False leaves the event to the caller.
        if (CommonCodeUtils.getInstance().checkSheetBehaviourUtil(mSheetBehavior)) {
            CommonCodeUtils.getInstance().closeBottomSheetUtil(mSheetBehavior);
            return true;
        } else if (null != mMaterialDialog && mMaterialDialog.isShowing()) {
            Toast.makeText(getContext(), "正在压缩，请稍后", Toast.LENGTH_LONG).show();
            return true;
        } else {
            return false;
        }
    }

}
