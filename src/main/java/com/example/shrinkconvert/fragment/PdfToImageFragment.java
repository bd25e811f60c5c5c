/*
 * Lets the user pick a PDF, either through a file chooser whose result comes back in
 * onActivityResult or from a bottom-sheet list, and converts it to images with a PdfToImages task
 * that reports back through extractionStart and extractionSucess. A progress dialog stays up for
 * at least five seconds and is closed by whichever of the timer or the success callback finishes
 * last. The output paths are kept in mOutputFilePaths and shown in a RecyclerView. On save they
 * are copied out only after DataCollectionCenter's Consume callback reports success; otherwise the
 * screen switches to PersonFragment. resetView and onDestroy both clear temporary files.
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
import com.example.shrinkconvert.util.PdfToImages;
import com.example.shrinkconvert.util.PopulateBottomSheetList;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;

/**
 * PDF转图片的逻辑
 * 1,查出 历史文件
 * 2,主动选择文件
 * 3,切换文件
 * 4,生成图片内容删除
 * 5,保存图片
 */
public class PdfToImageFragment extends Fragment implements PopulateBottomSheetList.BottomSheetPopulate,
        MergeFilesAdapter.OnClickListener, PdfToImages.OnPDFToImgInterface, DataCollectionCenter.ConsumeInterface {

    @BindView(R.id.selectFile)
    Button mSelectImgButton;
    /**
     * The PDF currently chosen; resetView clears it, so every caller assigns it after resetting
     * and before AutoCreate.
     */
    private String mPath;
    @BindView(R.id.saveImages)
    Button mSaveImgButton;
    @BindView(R.id.pdfToimages_images)
    RecyclerView mCreatedImages;
    private Context mContext;
    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.bottom_sheet)
    LinearLayout mLayoutBottomSheet;
    @BindView(R.id.recyclerViewFiles)
    RecyclerView mRecyclerViewFiles;
    @BindView(R.id.lottie_progress)
    LottieAnimationView mLottieProgress;
    @BindView(R.id.upArrow)
    ImageView mUpArrow;

    /**
     * Set in onAttach, which runs before onCreateView, where it is first used to build FileUtils
     * and BottomSheetUtils.
     */
    private Activity mActivity;
    private BottomSheetBehavior mSheetBehavior;
    private BottomSheetUtils mBottomSheetUtils;
    /**
     * Null until a conversion succeeds; AutoCreate clears it so the dialog timer does not treat an
     * earlier run's result as finished.
     */
    private ArrayList<String> mOutputFilePaths;
    private FileUtils mFileUtils;
    private MaterialDialog mMaterialDialog;
    /**
     * Becomes true when the five-second dialog timer ends; extractionSucess closes the dialog only
     * once this is set.
     */
    private boolean mIsCompleteMinAnimation = false;

    public PdfToImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_to_image, container, false);
        ButterKnife.bind(this, view);
        mSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
        // isAdded() is read once here and passed as a plain boolean, not re-checked later.
        mSheetBehavior.setBottomSheetCallback(new BottomSheetCallback(mUpArrow, isAdded()));
        mLottieProgress.setVisibility(View.VISIBLE);
        mFileUtils = new FileUtils(mActivity);
        mBottomSheetUtils = new BottomSheetUtils(mActivity);
        // The list of PDFs arrives later through onPopulate.
        mBottomSheetUtils.populateBottomSheetWithPDFs(this);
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
        FileUtils.DeleteTempFile(mActivity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
            throws NullPointerException {

        // A non-OK result, no intent, or no "path" extra all return quietly and leave the current
        // view and output as they are.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        if (data.getStringExtra("path") == null) {
            return;
        }

        // Only the file chooser's request code starts a conversion. Other codes are ignored.
        switch (requestCode) {
            case Constants.INTENT_REQUEST_PICK_FILE_CODE:
                resetView();
                // resetView clears mPath, so the new path must be read after it.
                mPath = data.getStringExtra("path");
                AutoCreate();
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.saveImages)
    public void saveImages() {
        // The outcome comes back through onConsumeCallBack.
        DataCollectionCenter.getInstance().Consume(getContext(), 7, 1, this);
    }

    @Override
    public void onConsumeCallBack(boolean isRequestSucess) {
        if (isRequestSucess) {
            // The save button is enabled only in extractionSucess, which sets this list before the
            // user can reach here.
            for (String outputFilePath : mOutputFilePaths) {
                File file = new File(outputFilePath);
                // Paths that no longer exist or are not regular files are skipped without a
                // message.
                if (file.exists() && file.isFile()) {
                    FileUtils.SaveImage(getContext(), file);
                }
            }

            // reset view
            resetView();
            // resetView leaves the image list alone, so it is hidden here by hand.
            mCreatedImages.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
        } else {
            // When the request fails, nothing is saved and the screen moves to the person page.
            SwitchToPerson();
        }
    }
    public void SwitchToPerson() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TextView titlebar = getActivity().findViewById(R.id.titlebar_text);
        PersonFragment personFragment = new PersonFragment();
        // The title bar text is changed before the fragment replacement is committed.
        titlebar.setText(R.string.person);
        // Insert the fragment by replacing any existing fragment
        if (fragmentManager != null) {
            try {
                fragmentManager.beginTransaction()
                        .replace(R.id.content, personFragment)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mContext = context;
    }

    @Override
    public void onItemClick(String pdfPath) {
        // onclick of item in bottomsheet
        resetView();
        mPath = pdfPath;
        // Collapses the sheet so the conversion dialog is not hidden behind it.
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        AutoCreate();
    }

    private void AutoCreate() {
        // Reached with a null path, for example when a chooser result was lost; the toast and
        // reset leave the screen ready for a new pick.
        if (mPath == null) {
            Toast.makeText(getContext(), R.string.error_path_not_found, Toast.LENGTH_SHORT).show();
            resetView();
            return;
        }

        String fileName = FileUtils.getFileName(mPath);
        // A null name passes this check. Only a non-null name that does not end in lower-case
        // ".pdf" stops here, so "a.pdf" converts but "a.PDF" shows the need_chose_pdf toast.
        if (fileName != null && !fileName.endsWith(".pdf")) {
            Toast.makeText(getContext(), R.string.need_chose_pdf, Toast.LENGTH_SHORT).show();
            return;
        }

        mOutputFilePaths = null;
        // Progress and results return through extractionStart and extractionSucess on this
        // fragment.
        new PdfToImages(mContext, mPath, fileName, this).execute();
    }

    public void resetView() {
        mPath = null;
        // Disable save button
        mSaveImgButton.setEnabled(false);
        // Enable select button
        mSelectImgButton.setEnabled(true);

        // Deletes the temporary files, which also removes images from an earlier conversion.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void extractionStart() {
        mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在转换您的文件,请勿退出");
        mMaterialDialog.show();
        mIsCompleteMinAnimation = false;
                // The 1000 ms ticks do nothing; only onFinish matters. Example: if conversion
                // takes 2 s, extractionSucess sees the flag false and leaves the dialog up, and at
                // 5 s this timer closes it. If conversion takes 8 s, the timer only sets the flag
                // at 5 s, and extractionSucess closes the dialog at 8 s.
                new CountDownTimer(5000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        mIsCompleteMinAnimation = true;
                        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                            if (mOutputFilePaths != null) {
                                mMaterialDialog.dismiss();
                                Toast.makeText(mContext, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }.start();

    }

    @Override
    public void extractionSucess(int extractedPageSize, ArrayList<String> outputFilePaths) {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            // Closes the dialog only if the minimum display time has already passed; otherwise the
            // timer closes it.
            if (mIsCompleteMinAnimation) {
                mMaterialDialog.dismiss();
                Toast.makeText(mContext, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
            }
        }
        // Enable save button
        mSaveImgButton.setEnabled(true);
        // Disable select button
        mSelectImgButton.setEnabled(false);
        // The list is stored before updateView so that the view and a later save use the same
        // paths.
        mOutputFilePaths = outputFilePaths;
        mCreatedImages.setVisibility(View.VISIBLE);
        CommonCodeUtils.getInstance().updateView(mActivity, extractedPageSize, mOutputFilePaths, mCreatedImages, false);
    }

    @Override
    public void onPopulate(ArrayList<String> pdfFiles) {
        CommonCodeUtils.getInstance().populateUtil(mActivity, pdfFiles, this, mLayout, mLottieProgress, mRecyclerViewFiles);
    }

    /**
     * Closes the sheet and returns true when checkSheetBehaviourUtil reports it needs closing;
     * otherwise it returns false and leaves the sheet alone.
     */
    public boolean checkSheetBehaviour() {
        if (CommonCodeUtils.getInstance().checkSheetBehaviourUtil(mSheetBehavior)) {
            CommonCodeUtils.getInstance().closeBottomSheetUtil(mSheetBehavior);
            return true;
        }
        return false;
    }

}
