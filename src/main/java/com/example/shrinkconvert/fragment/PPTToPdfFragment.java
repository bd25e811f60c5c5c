/*
 * Lets the user pick a PowerPoint file from the bottom-sheet list or a file chooser, uploads it
 * through RetrofitManager, downloads the converted PDF into the temp folder, previews it and saves
 * it on request. A pick runs resetView, then AutoTransform, whose upload reply leads to DownLoad,
 * which writes the file, sets mOutputFilePath and enables saving. mPath, mOutputFilePath,
 * mMaterialDialog and mIsCompleteMinAnimation are shared by these steps, a five-second timer and
 * the network callbacks. Saving first asks DataCollectionCenter whether the user may consume, and
 * otherwise moves to the person screen.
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the sheet-populate listener, the file-list click listener and the consume-check
 * callback, so each of those helpers calls back into this fragment.
 */
public class PPTToPdfFragment extends Fragment implements PopulateBottomSheetList.BottomSheetPopulate, MergeFilesAdapter.OnClickListener,DataCollectionCenter.ConsumeInterface {


    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.bottom_sheet)
    LinearLayout mLayoutBottomSheet;
    @BindView(R.id.upArrow)
    ImageView mUpArrow;
    @BindView(R.id.lottie_progress)
    LottieAnimationView mLottieProgress;
    @BindView(R.id.selectFile)
    Button mSelectFile;
    @BindView(R.id.saveFile)
    Button mSaveFile;
    @BindView(R.id.viewFiles)
    TextView mviewFiles;
    @BindView(R.id.pdfView)
    PDFView mpdfView;
    @BindView(R.id.recyclerViewFiles)
    RecyclerView mRecyclerViewFiles;

    /**
     * Built in onCreateView from the bottom-sheet layout; onViewFilesClick, onItemClick and
     * checkSheetBehaviour all act on it.
     */
    private BottomSheetBehavior mSheetBehavior;


    private FileUtils mFileUtils;
    /**
     * Path of the chosen source file; null after resetView, and AutoTransform refuses to run
     * without it. DownLoad also reads it to name the output file.
     */
    private String mPath;
    private BottomSheetUtils mBottomSheetUtils;
    private Activity mActivity;
    private MaterialDialog mMaterialDialog;
    /**
     * Set only after the converted PDF has been written, so non-null means a result is ready; the
     * timer's dismiss check and save both depend on it.
     */
    private String mOutputFilePath;
    /**
     * Becomes true when the five-second timer finishes; DownLoad dismisses the dialog itself only
     * when this is already true.
     */
    private boolean mIsCompleteMinAnimation = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_ppt_to_pdf, container, false);
        ButterKnife.bind(this, mView);
        mSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
        mSheetBehavior.setBottomSheetCallback(new BottomSheetCallback(mUpArrow, isAdded()));
        mLottieProgress.setVisibility(View.VISIBLE);

        // mActivity was stored in onAttach, which runs before onCreateView, so the helpers get the
        // host activity here.
        mFileUtils = new FileUtils(mActivity);
        mBottomSheetUtils = new BottomSheetUtils(mActivity);
        // The found files come back through onPopulate.
        mBottomSheetUtils.populateBottomSheetWithPPTFiles(this);
        mviewFiles.setText("点击自动搜索PPT文档");
        // Starts from a clean state: no source, no output, save disabled, chooser enabled, preview
        // hidden.
        resetView();
        return mView;


    }

    @OnClick(R.id.viewFiles)
    void onViewFilesClick() {

        mBottomSheetUtils.showHideSheet(mSheetBehavior);
    }

    @OnClick(R.id.selectFile)
    public void showFileChooser() {
        mFileUtils.getPPTFileChooser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same temp cleanup that resetView performs, so nothing from the last conversion is left
        // behind.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NullPointerException {
        // Needs an OK result and a path extra; a cancelled chooser or a missing path is ignored
        // and the current state stays as it was.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("path") != null) {
            switch (requestCode) {
                case Constants.INTENT_REQUEST_PICK_FILE_CODE:
                    // Reset must come before storing the path, because resetView sets mPath to
                    // null.
                    resetView();
                    mPath = data.getStringExtra("path");
                    AutoTransform();
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.saveFile)
    public void saveFile() {
        // The answer arrives through onConsumeCallBack; the save dialog opens only from there.
        DataCollectionCenter.getInstance().Consume(getContext(),15,1,PPTToPdfFragment.this);

    }

    @Override
    public void onConsumeCallBack(boolean canConsume) {
        if(canConsume){
            // Offers a time-based default name with a .pdf extension and passes the chosen name to
            // save.
            mFileUtils.openSaveDialog(FileUtils.getFileNameByTime(), ".pdf", PPTToPdfFragment.this::save);

        }else {
            SwitchToPerson();
        }
    }



    /**
     * Fails with a toast when the output is gone or is not a regular file; on success it resets so
     * the next conversion starts clean.
     */
    private void save(String fileName) {
        File file = new File(mOutputFilePath);

        if (file.exists() && file.isFile()) {
            FileUtils.SavePDF(mActivity, file, fileName);
            Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
            resetView();
        } else {
            Toast.makeText(getContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the content container with a new PersonFragment and sets the title bar text; an
     * error from the transaction is printed and otherwise ignored.
     */
    public void SwitchToPerson() {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        TextView title_txt = getActivity().findViewById(R.id.titlebar_text);
        PersonFragment fragment = new PersonFragment();
        title_txt.setText(R.string.person);
        try {
            if (manager != null) {
                manager.beginTransaction().replace(R.id.content, fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onItemClick(String path) {
        // Same flow as a chooser result: reset, remember the path, collapse the sheet, then
        // convert.
        resetView();
        mPath = path;
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        AutoTransform();
    }

    /**
     * Shows the progress dialog, starts the minimum-time timer and uploads the file; the timer and
     * the network callbacks may finish in either order.
     */
    private void AutoTransform() {
        if (mPath == null) {
            Toast.makeText(getContext(), R.string.error_path_not_found, Toast.LENGTH_SHORT).show();
            resetView();
            return;
        }

        String fileName = FileUtils.getFileName(mPath);
        // The check ignores case, so ".PPT" passes. A null file name skips the check and goes on to
        // upload.
        if (fileName != null && (!fileName.toLowerCase().endsWith(".ppt") && !fileName.toLowerCase().endsWith(".pptx"))) {
            Toast.makeText(getContext(), R.string.need_chose_ppt, Toast.LENGTH_SHORT).show();
            return;
        }

        mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在转换您的文件,请勿退出");
        mMaterialDialog.show();
        // Cleared for this run, so DownLoad leaves dismissing to the timer until the new timer
        // sets it.
        mIsCompleteMinAnimation = false;

        // keep the progress dialog up for at least five seconds
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                mIsCompleteMinAnimation = true;
                // The dialog closes here only if the output already exists. Example: a download
                // done at 2 s finds the flag false and keeps the dialog, and at 5 s this branch
                // sees mOutputFilePath set and dismisses it; a download done at 8 s finds nothing
                // here at 5 s and dismisses the dialog itself.
                if ((mMaterialDialog != null && mMaterialDialog.isShowing() && mOutputFilePath != null)) {
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();

                }
            }
        }.start();

        // The server reply names the converted file, which DownLoad then fetches.
        RetrofitManager.getInstance().upload(fileName, new File(mPath)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a non-null body with a file entry continues to the download; anything else
                // ends the conversion as failed.
                if(response.body()!=null && response.body().has("file")){
                    JsonObject body=response.body();
                    String filename=body.get("file").getAsString();
                    DownLoad(filename);
                    return;
                }
                // A failed conversion closes the dialog at once, without waiting for the timer.
                if ((mMaterialDialog != null && mMaterialDialog.isShowing() )) {
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if ((mMaterialDialog != null && mMaterialDialog.isShowing() )) {
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and closes it even when a read
     * throws; an empty stream gives an empty array.
     */
    public byte[] readInputStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return outputStream.toByteArray();
    }

    /**
     * Fetches the converted PDF by the name the server gave, writes it to the temp folder under
     * the source's name plus .pdf, then shows it in the preview.
     */
    public void DownLoad(String filename ) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RetrofitManager.getInstance().downloadPdf(filename).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply with no body ends the conversion as failed.
                        if (response.body() == null) {
                            if (mMaterialDialog != null && mMaterialDialog.isShowing() ) {
                                mMaterialDialog.dismiss();
                                Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        InputStream inputStream=response.body().byteStream();

                        try {
                            byte[] data = readInputStream(inputStream);
                            String folder = FileUtils.getTempExternalLocation(mActivity);

                            String outputFileName =FileUtils.getFileNameWithoutExtension( mPath) + ".pdf";
                            File newDoc=new File(folder,outputFileName);
                            try {
                                // The stream is closed before the preview opens the same file.
                                try (FileOutputStream outStream = new FileOutputStream(newDoc)) {
                                    outStream.write(data);
                                }

                                // Before the minimum time has passed the dialog stays up and the
                                // timer's onFinish closes it.
                                if (mMaterialDialog != null && mMaterialDialog.isShowing() && mIsCompleteMinAnimation) {
                                    Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
                                    mMaterialDialog.dismiss();
                                }

                                // Setting the path marks the result as ready for the timer and for
                                // save; the chooser stays disabled until resetView enables it
                                // again.
                                mOutputFilePath = folder + outputFileName;
                                mSelectFile.setEnabled(false);
                                mSaveFile.setEnabled(true);
                                mpdfView.setVisibility(View.VISIBLE);
                                mpdfView.fromFile(newDoc)
                                        .enableSwipe(true) // 启用滑动
                                        .swipeHorizontal(false) // 设置垂直滚动
                                        .enableDoubletap(true) // 启用双击缩放功能
                                        .defaultPage(0) // 设置默认打开的页码
                                        .enableAnnotationRendering(true) // 启用注释渲染
                                        .password(null) // 设置文档密码
                                        .load();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();

                                if (mMaterialDialog != null && mMaterialDialog.isShowing() ) {
                                    mMaterialDialog.dismiss();
                                    Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                                }
                            }


                        } catch (Exception e) {
                            // Any other failure, such as reading the body or getting the temp
                            // folder, ends the conversion the same way.
                            e.printStackTrace();
                            if (mMaterialDialog != null && mMaterialDialog.isShowing() ) {
                                mMaterialDialog.dismiss();
                                Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                            }
                        }





                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (mMaterialDialog != null && mMaterialDialog.isShowing() ) {
                            mMaterialDialog.dismiss();
                            Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();



    }


    /**
     * Also forgets the last output and deletes the temp folder contents.
     */
    public void resetView() {
        // With mPath null, AutoTransform refuses to run until a new file is picked.
        mPath = null;
        mOutputFilePath = null;
        mSaveFile.setEnabled(false);
        mSelectFile.setEnabled(true);

        mpdfView.setVisibility(View.GONE);
        // Also removes the converted PDF of the previous run.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onPopulate(ArrayList<String> filesArray) {
        // Hands the found paths to CommonCodeUtils to fill the list, with this fragment as the
        // item click listener.
        CommonCodeUtils.getInstance().populateUtil(mActivity, filesArray, this, mLayout, mLottieProgress, mRecyclerViewFiles);
    }


    /**
     * Returns true when the sheet was open and this call closed it; false leaves everything as it
     * was.
     */
    public boolean checkSheetBehaviour() {
        if (CommonCodeUtils.getInstance().checkSheetBehaviourUtil(mSheetBehavior)) {
            CommonCodeUtils.getInstance().closeBottomSheetUtil(mSheetBehavior);
            return true;
        }
        return false;
    }

}
