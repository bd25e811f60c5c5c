/*
 * Converts a chosen text file to a PDF, shows it in a preview and lets the user save it. A source
 * path comes from the file chooser result (onActivityResult) or from a tap in the bottom-sheet
 * list (onItemClick). Both paths reset the view and then call AutoTransform, which checks the
 * extension and starts TextToPDFAsync. Its callbacks show a progress dialog, record
 * mOutputFilePath, load the preview and enable saving. Saving first goes through
 * DataCollectionCenter.Consume: a true answer opens the name dialog and hands the PDF to
 * FileUtils.SavePDF, and a false answer switches to PersonFragment.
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
import com.example.shrinkconvert.util.TextToPDFAsync;
import com.example.shrinkconvert.util.TextToPDFUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class TextToPdfFragment extends Fragment implements PopulateBottomSheetList.BottomSheetPopulate, MergeFilesAdapter.OnClickListener, TextToPDFAsync.OnTextToPDFInterface, DataCollectionCenter.ConsumeInterface {

    @BindView(R.id.lottie_progress)
    LottieAnimationView mLottieProgress;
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
    @BindView(R.id.pdfView)
    PDFView mpdfView;
    @BindView(R.id.viewFiles)
    TextView mviewFiles;
    /**
     * Set true by the 5-second timer in onPDFCreationStarted. Together with mOutputFilePath it
     * decides whether the timer or onPDFCreated closes the progress dialog.
     */
    private boolean mIsCompleteMinAnimation =false;
    /**
     * Path of the converted PDF, set in onPDFCreated. It is null before a conversion succeeds and
     * after resetView, and save reads it.
     */
    private String mOutputFilePath;
    /**
     * Source text file path; null means no file is chosen.
     */
    private String mPath;
    private BottomSheetBehavior mSheetBehavior;
    private MaterialDialog mMaterialDialog;
    private FileUtils mFileUtils;

    /**
     * Assigned in onAttach, which runs before onCreateView, so the helpers built there receive the
     * activity.
     */
    private Activity mActivity;
    private BottomSheetUtils mBottomSheetUtils;

    public TextToPdfFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_text_to_pdf, container, false);
        ButterKnife.bind(this, rootView);
        mSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
        // isAdded() is read once here, and that value is what the callback receives.
        mSheetBehavior.setBottomSheetCallback(new BottomSheetCallback(mUpArrow, isAdded()));

        mLottieProgress.setVisibility(View.VISIBLE);
        mFileUtils = new FileUtils(mActivity);
        mBottomSheetUtils = new BottomSheetUtils(mActivity);
        // The paths found here come back through onPopulate, which fills the list and handles the
        // progress animation made visible above.
        mBottomSheetUtils.populateBottomSheetWithTextFiles(this);
        mviewFiles.setText("点击自动搜索TXT文件");
        // Starts the screen with saving disabled, selection enabled and the preview hidden.
        resetView();
        return rootView;
    }

    @OnClick(R.id.viewFiles)
    void onViewFilesClick() {
        mBottomSheetUtils.showHideSheet(mSheetBehavior);
    }


    @OnClick(R.id.selectFile)
    public void showFileChooser() {
        mFileUtils.getTXTFileChooser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NullPointerException {
        // Only successful results that carry a "path" string extra are processed.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("path") != null) {
            switch (requestCode) {
                // Only the file chooser's request code is handled here; any other code is ignored.
                case Constants.INTENT_REQUEST_PICK_FILE_CODE: {
                    resetView();
                    mPath = data.getStringExtra("path");
                    AutoTransform();
                    break;
                }
            }
        }
    }


    @OnClick(R.id.saveFile)
    public void saveFile() {
        // The answer comes back in onConsumeCallBack; the save dialog opens only when it is true.
        DataCollectionCenter.getInstance().Consume(getContext(),8,1,this);
    }

    @Override
    public void onConsumeCallBack(boolean result) {
        if(result){
            // Offers a time-based default name with a ".pdf" extension, and passes the name the
            // user confirms to save.
            mFileUtils.openSaveDialog(FileUtils.getFileNameByTime(), ".pdf", this::save);
        }else {
            SwitchToPerson();
        }
    }

    private void save(String fileName) {
        File outputFile = new File(mOutputFilePath);
        if (outputFile.exists() && outputFile.isFile()) {
            FileUtils.SavePDF(mActivity,outputFile, fileName);
            Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
            // Temporary files are removed once the PDF has been handed to SavePDF.
            FileUtils.DeleteTempFile(mActivity);
        } else {
            Toast.makeText(getContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces the content container with a new PersonFragment and sets the title bar text; an
     * exception from commit is caught and printed.
     */
    public void SwitchToPerson() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TextView titlebar_text = getActivity().findViewById(R.id.titlebar_text);
        PersonFragment personFragment = new PersonFragment();
        titlebar_text.setText(R.string.person);
        if (fragmentManager != null) {
            try {
                fragmentManager.beginTransaction().replace(R.id.content, personFragment).commit();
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

    //--------------------------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------------------------

    @Override
    public void onItemClick(String path) {
        // resetView clears mPath, so it must run before the new path is assigned or the path would
        // be lost.
        resetView();
        mPath = path;
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        AutoTransform();
    }

    private void AutoTransform() {
        // Without a path there is nothing to convert, so the view is reset and the method stops.
        if (mPath == null) {
            Toast.makeText(getContext(), R.string.error_path_not_found, Toast.LENGTH_SHORT).show();
            resetView();
            return;
        }
        // A null name skips the .txt check and conversion still runs.
        String fileName = FileUtils.getFileName(mPath);
        if (fileName != null && !fileName.endsWith(".txt")) {
            Toast.makeText(getContext(), R.string.need_chose_txt, Toast.LENGTH_SHORT).show();
            return;
        }

        // The conversion writes its PDF under this temporary location. Results arrive through
        // onPDFCreationStarted and onPDFCreated.
        String tempTextFileLocation = FileUtils.getTempExternalLocation(mActivity);
        TextToPDFUtils txtPDFUtils = new TextToPDFUtils(mActivity);
        TextToPDFAsync textToPDFAsync = new TextToPDFAsync(txtPDFUtils, mPath, tempTextFileLocation, this);
        textToPDFAsync.execute();
    }

    @Override
    public void onPDFCreationStarted() {
        mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在转换您的文件,请勿退出");
        mMaterialDialog.show();
        mIsCompleteMinAnimation=false;
        // Keep the progress dialog up for at least the minimum animation time
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                mIsCompleteMinAnimation=true;
                if(mMaterialDialog!=null && mMaterialDialog.isShowing() && mOutputFilePath!=null){
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
                }
            }
        }.start();


    }

    @Override
    public void onPDFCreated(boolean success, String path) {
        if (!success) {
            // A failed conversion closes the dialog at once; saving stays disabled.
            mMaterialDialog.dismiss();
            Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        // This check runs before mOutputFilePath is set below, so an early finish leaves the
        // dialog for the timer to close.
        if(mMaterialDialog!=null && mMaterialDialog.isShowing() && mIsCompleteMinAnimation){
            mMaterialDialog.dismiss();
            Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
        }


        mOutputFilePath = path;
        // Selection stays disabled until resetView, so only one converted result is held at a
        // time.
        mSelectFile.setEnabled(false);
        mSaveFile.setEnabled(true);
        File file = new File(path);
        mpdfView.setVisibility(View.VISIBLE);
        // Shows the PDF from page 0 with vertical swiping and double-tap zoom.
        mpdfView.fromFile(file).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0).enableAnnotationRendering(true).password(null).load();

    }
    //--------------------------------------------------------------------------------------------

    public void resetView() {
        // Clears both paths so that AutoTransform and save never see a stale file, then restores
        // the initial button and preview state.
        mPath = null;
        mOutputFilePath = null;
        mSaveFile.setEnabled(false);
        mSelectFile.setEnabled(true);
        mpdfView.setVisibility(View.GONE);
    }

    @Override
    public void onPopulate(ArrayList<String> paths) {
        // The shared helper fills the recycler with these paths and uses this fragment as the item
        // click listener, which leads to onItemClick.
        CommonCodeUtils.getInstance().populateUtil(mActivity, paths, this, mLayout, mLottieProgress, mRecyclerViewFiles);
    }

    public boolean checkSheetBehaviour() {
        // Returns true only when it closed the sheet, and false when the helper's check fails and
        // nothing changed.
        if(CommonCodeUtils.getInstance().checkSheetBehaviourUtil(mSheetBehavior)) {
            CommonCodeUtils.getInstance().closeBottomSheetUtil(mSheetBehavior);
            return true;
        }
        return false;
    }
}
