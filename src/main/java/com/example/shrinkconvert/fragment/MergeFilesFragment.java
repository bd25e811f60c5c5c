/*
 * Builds an ordered list of PDFs from taps in the bottom sheet or from the file chooser, merges
 * them into one temp file with MergePdf, previews the result and saves a copy. mFilePaths and
 * mOutputFilePath hold the state: a non-null output path means a finished merge. While it is set,
 * merging is off, saving is on, and the next added file starts a fresh list. Saving first asks
 * DataCollectionCenter to consume one mergepdf unit; its callback opens the name dialog or
 * switches to the person page. A progress dialog stays up for at least five seconds, closed by
 * whichever of the timer or the merge ends last.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.example.shrinkconvert.util.MergePdf;
import com.example.shrinkconvert.util.PopulateBottomSheetList;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects two or more PDFs (bottom sheet or chooser), merges them in the order picked into the
 * temp folder, previews the result and saves it once the consume check passes.
 */
public class MergeFilesFragment extends Fragment implements PopulateBottomSheetList.BottomSheetPopulate,
        MergeFilesAdapter.OnClickListener, MergePdf.OnPDFMergedInterface, DataCollectionCenter.ConsumeInterface {

    @BindView(R.id.lottie_progress)
    LottieAnimationView mLottieProgress;
    @BindView(R.id.bottom_sheet)
    LinearLayout mLayoutBottomSheet;
    @BindView(R.id.upArrow)
    ImageView mUpArrow;
    @BindView(R.id.selectFile)
    Button mSelectFile;
    @BindView(R.id.mergeFiles)
    Button mMergeFiles;
    @BindView(R.id.saveFile)
    Button mSaveFile;
    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.recyclerViewFiles)
    RecyclerView mRecyclerViewFiles;
    @BindView(R.id.selectedFiles)
    RecyclerView mSelectedFiles;
    @BindView(R.id.pdfView)
    PDFView mpdfView;

    /**
     * The picked PDFs, in the order they are merged.
     */
    private final ArrayList<String> mFilePaths = new ArrayList<>();
    /**
     * Wraps mFilePaths itself, not a copy, so every change to the list needs notifyDataSetChanged
     * to show.
     */
    private MergeFilesAdapter mSelectedAdapter;
    /**
     * Null until a merge succeeds; set in pdfMergeEnded and cleared by resetValues and by
     * mergeFiles.
     */
    private String mOutputFilePath;
    /**
     * Set when the five-second timer ends; pdfMergeEnded reads it to decide whether it may close
     * the dialog itself.
     */
    private boolean mIsCompleteMinAnimation = false;
    private BottomSheetBehavior mSheetBehavior;
    private MaterialDialog mMaterialDialog;
    private FileUtils mFileUtils;
    /**
     * Set in onAttach, which runs before onCreateView, so the helpers built there receive the
     * activity.
     */
    private Activity mActivity;
    private BottomSheetUtils mBottomSheetUtils;

    public MergeFilesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_merge_files, container, false);
        ButterKnife.bind(this, rootView);
        mSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
        // isAdded() is evaluated once here and kept in the callback; it is not checked again on
        // later state changes.
        mSheetBehavior.setBottomSheetCallback(new BottomSheetCallback(mUpArrow, isAdded()));
        // The progress animation shows until the found PDFs reach onPopulate, whose helper hides
        // it.
        mLottieProgress.setVisibility(View.VISIBLE);
        mFileUtils = new FileUtils(mActivity);
        mBottomSheetUtils = new BottomSheetUtils(mActivity);
        // Passes this as the receiver, so the found paths arrive in onPopulate.
        mBottomSheetUtils.populateBottomSheetWithPDFs(this);

        // Clicking a picked file does nothing: the list only shows the merge order
        mSelectedAdapter = new MergeFilesAdapter(mActivity, mFilePaths, path -> { });
        mSelectedFiles.setLayoutManager(new LinearLayoutManager(mActivity));
        mSelectedFiles.setAdapter(mSelectedAdapter);
        // Must run after the adapter and bound views exist; it sets the starting state (list
        // empty, merge on, save off) and deletes old temp files.
        resetValues();
        return rootView;
    }

    @OnClick(R.id.viewFiles)
    void onViewFilesClick() {
        mBottomSheetUtils.showHideSheet(mSheetBehavior);
    }

    @OnClick(R.id.selectFile)
    public void showFileChooser() {
        // The picked path comes back to onActivityResult below under
        // INTENT_REQUEST_PICK_FILE_CODE.
        mFileUtils.getPDFFileChooser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The temp output is deleted when the fragment goes away, whether it was saved or not.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NullPointerException {
        // Only a successful result that carries a "path" extra is used; other request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("path") != null) {
            if (requestCode == Constants.INTENT_REQUEST_PICK_FILE_CODE) {
                addFile(data.getStringExtra("path"));
            }
        }
    }

    @Override
    public void onItemClick(String path) {
        // A tap in the sheet collapses it and adds the file the same way as the chooser.
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        addFile(path);
    }

    /**
     * Appends a PDF to the list; after a merge, a new pick starts a new list.
     */
    private void addFile(String path) {
        String fileName = FileUtils.getFileName(path);
        // A null name passes; otherwise the name must end in lowercase ".pdf", so "a.PDF" is
        // refused.
        if (fileName != null && !fileName.endsWith(".pdf")) {
            Toast.makeText(getContext(), R.string.need_chose_pdf, Toast.LENGTH_SHORT).show();
            return;
        }
        // Discards a finished merge: after merging a.pdf and b.pdf, picking c.pdf clears the list
        // and the temp file, leaving [c.pdf].
        if (mOutputFilePath != null) {
            resetValues();
        }
        // Duplicates are not checked, so a file picked twice appears and is merged twice.
        mFilePaths.add(path);
        mSelectedAdapter.notifyDataSetChanged();
        mSelectedFiles.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.mergeFiles)
    public void mergeFiles() {
        if (mFilePaths.size() < 2) {
            Toast.makeText(getContext(), "请至少选择两个PDF文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing first means the timer's onFinish sees null until this merge succeeds, so it
        // cannot report success early.
        mOutputFilePath = null;
        // The output name comes from a time-based MD5 in the temp folder, so each merge writes a
        // new file.
        String outputPath = FileUtils.getTempExternalLocation(mActivity) + FileUtils.getmd5FileNameByTime() + ".pdf";
        // MergePdf gets a copy, so adding files or resetting during the merge does not change what
        // gets merged.
        new MergePdf(new ArrayList<>(mFilePaths), outputPath, this).execute();
    }

    @OnClick(R.id.saveFile)
    public void saveFile() {
        // Asks to charge one mergepdf unit; the answer comes back in onConsumeCallBack.
        DataCollectionCenter.getInstance().Consume(getContext(), DataCollectionCenter.mergepdf, 1, this);
    }

    @Override
    public void onConsumeCallBack(boolean result) {
        if (result) {
            // The dialog offers a time-based name with ".pdf"; the chosen name goes to save.
            mFileUtils.openSaveDialog(FileUtils.getFileNameByTime(), ".pdf", fileName -> save(fileName));
        } else {
            // When the charge is refused, the person page replaces this one.
            SwitchToPerson();
        }
    }

    private void save(String fileName) {
        // The temp output must still exist as a regular file; otherwise nothing is copied and the
        // failure toast shows.
        File outputFile = new File(mOutputFilePath);
        if (outputFile.exists() && outputFile.isFile()) {
            FileUtils.SavePDF(mActivity, outputFile, fileName);
            Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
            // Also deletes the temp output
            resetValues();
        } else {
            Toast.makeText(getContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void SwitchToPerson() {
        // Sets the title to the person page and replaces content; an exception from the commit is
        // printed and leaves the current page in place.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TextView titlebarText = getActivity().findViewById(R.id.titlebar_text);
        PersonFragment fragment = new PersonFragment();
        titlebarText.setText(R.string.person);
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
        // The host is taken to be an Activity; the cast throws if it is not.
        mActivity = (Activity) context;
    }

    @Override
    public void pdfMergeStarted() {
        // The dialog is kept in a field so the timer and pdfMergeEnded can each close it.
        mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在合并您的文件,请勿退出");
        mMaterialDialog.show();
        mIsCompleteMinAnimation = false;
        // Keep the progress dialog up for at least five seconds
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mIsCompleteMinAnimation = true;
                // Closes the dialog only if the merge has already finished. Merge in 2 s:
                // pdfMergeEnded finds the flag false and waits, then the timer closes the dialog
                // at 5 s. Merge in 8 s: the timer sees a null output and only sets the flag, and
                // pdfMergeEnded closes the dialog at 8 s.
                if (mMaterialDialog != null && mMaterialDialog.isShowing() && mOutputFilePath != null) {
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    @Override
    public void pdfMergeEnded(String outputPath, boolean success) {
        if (!success) {
            // A failed merge closes the dialog at once
            if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
            Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        // Closes the dialog here only when the five-second minimum has already passed; otherwise
        // the timer does it.
        if (mMaterialDialog != null && mMaterialDialog.isShowing() && mIsCompleteMinAnimation) {
            mMaterialDialog.dismiss();
            Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
        }
        // From here on, the output is the saved state: merging is locked and saving is unlocked
        // until resetValues.
        mOutputFilePath = outputPath;
        mMergeFiles.setEnabled(false);
        mSaveFile.setEnabled(true);
        mpdfView.setVisibility(View.VISIBLE);
        // Previews the temp output from the first page, scrolling vertically, with no password.
        mpdfView.fromFile(new File(outputPath))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .password(null)
                .load();
    }

    /**
     * Empties the list, hides the preview and deletes the temp files.
     */
    public void resetValues() {
        mFilePaths.clear();
        // The adapter shares this list, so it must be told right after clear().
        mSelectedAdapter.notifyDataSetChanged();
        mSelectedFiles.setVisibility(View.GONE);
        mOutputFilePath = null;
        mMergeFiles.setEnabled(true);
        mSaveFile.setEnabled(false);
        mpdfView.setVisibility(View.GONE);
        // Also deletes any merged output that was not saved.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onPopulate(ArrayList<String> paths) {
        // Lists the found PDFs in the sheet with this fragment as click listener, so a tap lands
        // in onItemClick.
        CommonCodeUtils.getInstance().populateUtil(mActivity, paths, this, mLayout, mLottieProgress, mRecyclerViewFiles);
    }

    /**
     * Returns true only if the sheet was expanded, after asking it to collapse; otherwise it
     * leaves the sheet alone and returns false.
     */
    public boolean checkSheetBehaviour() {
        if (CommonCodeUtils.getInstance().checkSheetBehaviourUtil(mSheetBehavior)) {
            CommonCodeUtils.getInstance().closeBottomSheetUtil(mSheetBehavior);
            return true;
        }
        return false;
    }
}
