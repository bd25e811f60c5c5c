/*
 * Converts a chosen spreadsheet to PDF through a remote service, then lets the user preview and
 * save the result. A path comes from either the file chooser result or a tapped bottom-sheet item.
 * The view is reset, the path is stored in mPath, and AutoTransform uploads the file. The server's
 * reply names a file that DownLoad fetches, writes to temporary storage, records in
 * mOutputFilePath and shows in the PDF viewer. A progress dialog stays up for at least five
 * seconds and is closed by whichever of the timer and the download finishes last. Saving first
 * passes through DataCollectionCenter.Consume, whose callback either asks for a file name or
 * switches to the person screen.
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
import com.example.shrinkconvert.model.RetrofitManager;
import com.example.shrinkconvert.util.BottomSheetCallback;
import com.example.shrinkconvert.util.BottomSheetUtils;
import com.example.shrinkconvert.util.CommonCodeUtils;
import com.example.shrinkconvert.util.Constants;
import com.example.shrinkconvert.util.DialogUtils;
import com.example.shrinkconvert.util.FileUtils;
import com.example.shrinkconvert.util.PopulateBottomSheetList;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Also acts as the bottom-sheet population callback, the list-item click listener and the consume
 * callback, so the helpers it passes itself to call back into the methods below.
 */
public class ExcelToPdfFragment extends Fragment implements PopulateBottomSheetList.BottomSheetPopulate, MergeFilesAdapter.OnClickListener, DataCollectionCenter.ConsumeInterface {
    private BottomSheetUtils mBottomSheetUtils;
    private BottomSheetBehavior mSheetBehavior;
    private Activity mActivity;
    /**
     * Source file for the current conversion; null between conversions, and each route into
     * AutoTransform clears it through resetView before assigning it.
     */
    private String mPath;
    /**
     * Path of the downloaded PDF; non-null only after a download was written, which is what the
     * timer and save() rely on.
     */
    private String mOutputFilePath;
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
    private FileUtils mFileUtils;
    private MaterialDialog mMaterialDialog;
    /**
     * Set by the five-second timer in AutoTransform; the download callback closes the dialog only
     * once this is true, so a successful conversion keeps the dialog up for at least five seconds.
     */
    private boolean mIsCompleteMinAnimation = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_excel_to_pdf, container, false);
        ButterKnife.bind(this, v);
        mSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
        mSheetBehavior.setBottomSheetCallback(new BottomSheetCallback(mUpArrow, isAdded()));
        mLottieProgress.setVisibility(View.VISIBLE);
        // mActivity is already set here because onAttach runs before onCreateView in the fragment
        // lifecycle.
        mFileUtils = new FileUtils(mActivity);
        // populate bottom sheet
        mBottomSheetUtils = new BottomSheetUtils(mActivity);
        // The found files arrive later through onPopulate, which also receives the Lottie progress
        // view made visible above.
        mBottomSheetUtils.populateBottomSheetWithExcelFiles(ExcelToPdfFragment.this);
        mviewFiles.setText("点击自动搜索Excel文档");
        // Runs after ButterKnife.bind because resetView touches the bound buttons and PDF view.
        resetView();
        return v;
    }

    @OnClick(R.id.viewFiles)
    void onViewFilesClick() {
        // method to show hide bottom sheet
        mBottomSheetUtils.showHideSheet(mSheetBehavior);
    }


    @OnClick(R.id.selectFile)
    public void showFileChooser() {
        // Results for INTENT_REQUEST_PICK_FILE_CODE that carry a "path" extra are handled in
        // onActivityResult.
        mFileUtils.getEXCFileChooser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NullPointerException {
        // Results without a "path" extra are ignored, and only the file chooser's request code
        // starts a conversion.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("path") != null) {
            if (requestCode == Constants.INTENT_REQUEST_PICK_FILE_CODE) {
                // Must run before mPath is assigned, since resetView sets mPath to null.
                resetView();
                mPath = data.getStringExtra("path");
                AutoTransform();
            }
        }
    }

    @OnClick(R.id.saveFile)
    public void saveFile() {
        // Saving is gated by the consume check; its answer arrives in onConsumeCallBack.
        DataCollectionCenter.getInstance().Consume(getContext(), 14, 1, ExcelToPdfFragment.this);
    }

    @Override
    public void onConsumeCallBack(boolean consume) {
        // true opens a name dialog prefilled with a time-based name and ".pdf" and saves under the
        // chosen name; false replaces this screen with PersonFragment.
        if (consume) {
            // open dialog box and ask a filename
            mFileUtils.openSaveDialog(FileUtils.getFileNameByTime(), ".pdf", fileName -> save(fileName));
        } else {
            SwitchToPerson();
        }


    }

    private void save(String fileName) {
        // The save button is enabled only after a download set mOutputFilePath, so here this names
        // the converted PDF.
        File file = new File(mOutputFilePath);

        // If the temporary file is gone, only the failure toast is shown and the current result
        // stays on screen.
        if (file.exists() && file.isFile()) {
            // save file
            FileUtils.SavePDF(mActivity, file, fileName);
            Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
            // reset views
            resetView();
        } else {
            Toast.makeText(getContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void SwitchToPerson() {
        // Depends on the hosting activity's layout providing titlebar_text and the content
        // container.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TextView titleTextView = getActivity().findViewById(R.id.titlebar_text);
        PersonFragment personFragment = new PersonFragment();
        titleTextView.setText(R.string.person);
        if (fragmentManager != null) {
            try {
                // An exception from commit, such as one thrown after the activity has saved its
                // state, is only printed and the current screen stays.
                fragmentManager.beginTransaction().replace(R.id.content, personFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for a non-Activity context; mActivity feeds
        // FileUtils, BottomSheetUtils, dialogs and toasts throughout.
        mActivity = (Activity) context;
    }

    @Override
    public void onItemClick(String path) {
        // Same order as in onActivityResult: reset first, then assign mPath, then collapse the
        // sheet and convert.
        resetView();
        mPath = path;
        // close bottomsheet
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        AutoTransform();
    }


    private void AutoTransform() {
        // Null when no path was assigned, for example after resetView; the screen is reset and
        // nothing is uploaded.
        if (mPath == null) {
            Toast.makeText(getContext(), R.string.error_path_not_found, Toast.LENGTH_SHORT).show();
            resetView();
            return;
        }
        final String fileName = FileUtils.getFileName(mPath);
        // Only a non-null name with another extension, in any case, is rejected. A null name falls
        // through to the upload.
        if (fileName != null && !fileName.toLowerCase().endsWith(".xls") && !fileName.toLowerCase().endsWith(".xlsx")) {
            // For example "notes.csv" stops here before any dialog, while "Sales.XLSX" lowercases
            // to "sales.xlsx" and continues.
            Toast.makeText(getContext(), R.string.need_chose_ecl, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shared by the timer and both network callbacks; each checks isShowing, so
        // only one of them dismisses it.
        mMaterialDialog = DialogUtils.getInstance()
                .createCustomAnimationDialog(mActivity, "正在转换您的文件,请勿退出");
        mMaterialDialog.show();
        // Cleared for each conversion so that this run's timer decides when the download may close
        // the dialog.
        mIsCompleteMinAnimation = false;

        // Counts 5000 ms with a tick every 1000 ms; the ticks do nothing and only onFinish
        // matters.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilfinished) {
            }

            @Override
            public void onFinish() {
                // Example: a download written at 2 s finds this flag false and leaves the dialog;
                // at 5 s this branch sees mOutputFilePath set and closes it. A download finishing
                // at 8 s finds the flag true and closes the dialog itself.
                mIsCompleteMinAnimation = true;
                if (mMaterialDialog != null && mMaterialDialog.isShowing() && mOutputFilePath != null) {
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
                }
            }
        }.start();

        RetrofitManager.getInstance().upload(fileName, new File(mPath)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // The service replies with a JSON object whose "file" string names the converted
                // file to fetch.
                if (response.body() != null && response.body().has("file")) {
                    String filename = response.body().get("file").getAsString();
                    DownLoad(filename);
                } else if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                    // An error status or a reply without a file ends the conversion as failed.
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Network or parsing failure of the upload; nothing was downloaded, so only the
                // dialog and a toast change.
                if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns every byte in memory, closing
     * the stream even when a read throws. Example: a 2500-byte body could arrive as reads of 1024,
     * 1024 and 452 bytes before read returns -1.
     */
    public byte[] readInputStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return byteArrayOutputStream.toByteArray();
    }

    public void DownLoad(String filename) {
        // The new thread only enqueues the call; the response is handled in the Retrofit callback,
        // not on this thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RetrofitManager.getInstance().downloadPdf(filename).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        // An empty body counts as a failed conversion and nothing is written.
                        if (response.body() == null) {
                            if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                                mMaterialDialog.dismiss();
                                Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        InputStream inputStream = response.body().byteStream();
                        try {
                            byte[] data = readInputStream(inputStream);
                            String path = FileUtils.getTempExternalLocation(mActivity);
                            // The output is named with whatever
                            // FileUtils.getFileNameWithoutExtension returns for mPath, plus
                            // ".pdf", inside the temporary location.
                            String newFileName = FileUtils.getFileNameWithoutExtension(mPath) + ".pdf";
                            File file = new File(path, newFileName);
                            try {
                                // try-with-resources closes the stream before the viewer reads the
                                // file.
                                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                                    fileOutputStream.write(data);
                                }

                                // Closes the dialog here only if the five-second timer has already
                                // finished; otherwise the timer's onFinish closes it once it sees
                                // mOutputFilePath.
                                if (mMaterialDialog != null && mMaterialDialog.isShowing() && mIsCompleteMinAnimation) {
                                    Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
                                    mMaterialDialog.dismiss();
                                }
                                // Setting this marks the conversion as done for the timer and for
                                // save().
                                mOutputFilePath = path + newFileName;
                                // While a result is shown, selecting is disabled until a save or a
                                // list selection resets the view.
                                mSelectFile.setEnabled(false);
                                mSaveFile.setEnabled(true);
                                mpdfView.setVisibility(View.VISIBLE);
                                // Shows the converted file from the first page with vertical
                                // scrolling and double-tap zoom, without a password.
                                mpdfView
                                        .fromFile(file)
                                        .enableSwipe(true) // allows to block changing pages using swipe
                                        .swipeHorizontal(false)
                                        .enableDoubletap(true).defaultPage(0)
                                        .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                                        .password(null)
                                        .load();
                            } catch (FileNotFoundException fileNotFoundException) {
                                fileNotFoundException.printStackTrace();
                                if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                                    mMaterialDialog.dismiss();
                                    Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                                mMaterialDialog.dismiss();
                                Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        // Failure of the download request itself.
                        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                            mMaterialDialog.dismiss();
                            Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        thread.start();

    }

    /**
     * Returns to the select state: clears mPath and the last output, disables save, hides the
     * preview and deletes temp files.
     */
    public void resetView() {
        mPath = null;
        // Clearing this also stops a still-running timer from reporting success for a discarded
        // result.
        mOutputFilePath = null;
        mSaveFile.setEnabled(false);
        mSelectFile.setEnabled(true);
        mpdfView.setVisibility(View.GONE);
        // delete any temp files if exists
        FileUtils.DeleteTempFile(mActivity);
    }


    /**
     * used to populate files inside bottom sheet
     *
     * @param files files list
     */
    @Override
    public void onPopulate(ArrayList<String> files) {
        // Passes this fragment as the item-click listener, so a tapped file arrives in
        // onItemClick.
        CommonCodeUtils.getInstance().populateUtil(mActivity, files, ExcelToPdfFragment.this, mLayout, mLottieProgress, mRecyclerViewFiles);
    }

    /**
     * Called on back press; it returns true after closing the sheet when CommonCodeUtils says it
     * should close, so that press does nothing else, and false lets back navigation go on.
     */
    public boolean checkSheetBehaviour() {
        if (CommonCodeUtils.getInstance().checkSheetBehaviourUtil(mSheetBehavior)) {
            // close bottom sheet
            CommonCodeUtils.getInstance().closeBottomSheetUtil(mSheetBehavior);
            return true;
        }


        return false;
    }
}
