/*
 * Lets the user pick a .doc or .docx file, either from a bottom-sheet list of Word files found on
 * the device or from a file chooser. It uploads the file for conversion, downloads the returned
 * PDF to a temp location and previews it. Both pick paths end in AutoTransform, which shows a
 * progress dialog, starts a five-second minimum timer and uploads; a reply carrying a "file" key
 * leads to DownLoad, which writes the bytes and enables saving. On success the timer and the
 * download share mIsCompleteMinAnimation and mOutputFilePath, so whichever of them ends last
 * closes the dialog. Saving first passes DataCollectionCenter's consume check and switches to the
 * person page when it is refused.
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

public class WordToPdfFragment extends Fragment  implements PopulateBottomSheetList.BottomSheetPopulate, MergeFilesAdapter.OnClickListener, DataCollectionCenter.ConsumeInterface {
    /**
     * Set in onAttach; used as the Context for the utilities, dialogs and toasts below.
     */
    private Activity mActivity;
    private BottomSheetUtils mBottomSheetUtils;
    /**
     * Source document path; null means no file is chosen, which AutoTransform rejects with a
     * toast.
     */
    private String mPath;
    /**
     * Path of the downloaded PDF, set only after the bytes are written; both save and the timer's
     * dismissal depend on it being non-null.
     */
    private String mOutputFilePath;
    private FileUtils mFileUtils;
    private BottomSheetBehavior mSheetBehavior;
    private MaterialDialog mMaterialDialog;
    /**
     * Becomes true when the five-second timer ends; the download closes the dialog only once this
     * is set, and each new conversion clears it.
     */
    private boolean mIsCompleteMinAnimation = false;

    @BindView(R.id.layout)
    RelativeLayout mLayout;

    @BindView(R.id.upArrow)
    ImageView mUpArrow;

    @BindView(R.id.selectFile)
    Button mSelectFile;

    @BindView(R.id.saveFile)
    Button mSaveFile;

    @BindView(R.id.lottie_progress)
    LottieAnimationView mLottieProgress;

    @BindView(R.id.bottom_sheet)
    LinearLayout mLayoutBottomSheet;

    @BindView(R.id.recyclerViewFiles)
    RecyclerView mRecyclerViewFiles;

    @BindView(R.id.pdfView)
    PDFView mpdfView;

    @BindView(R.id.viewFiles)
    TextView mviewFiles;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_to_pdf, container, false);
        // Binding must run first, because every @BindView field stays null until then and the
        // lines below use them.
        ButterKnife.bind(this, view);
        mSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
        mSheetBehavior.setBottomSheetCallback(new BottomSheetCallback(mUpArrow, isAdded()));

        // The animation stays visible while the device is scanned for Word files; onPopulate later
        // hands it to populateUtil along with the results.
        mLottieProgress.setVisibility(View.VISIBLE);
        mFileUtils = new FileUtils(mActivity);
        mBottomSheetUtils = new BottomSheetUtils(mActivity);
        /** Call This Method To Collect The list Of DOC files From All Over The Device. */
        mBottomSheetUtils.populateBottomSheetWithWordFiles(this);
        mviewFiles.setText("点击自动搜索Doc文档");
        // Starts the screen in its pick state, with save disabled and the preview hidden.
        resetView();
        return view;
    }

    @OnClick(R.id.viewFiles)
    void onViewFilesClick(){
        mBottomSheetUtils.showHideSheet(mSheetBehavior);
    }

    @OnClick(R.id.selectFile)
    public void showFileChooser(){
        mFileUtils.getDOCFileChooser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Temp output is cleared on destroy as well as in every resetView.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws NullPointerException {
        // Only OK results that carry a "path" extra are handled, and only for the file chooser's
        // request code.
        if (resultCode == Activity.RESULT_OK&&data!=null&&data.getStringExtra("path")!=null){
            if (requestCode == Constants.INTENT_REQUEST_PICK_FILE_CODE){
                // resetView sets mPath to null, so it has to run before the new path is assigned.
                resetView();
                mPath = data.getStringExtra("path");
                AutoTransform();

            }
        }
    }

    @OnClick(R.id.saveFile)
    public void saveFile() {
        // The outcome of the consume check does not come back here; it arrives later in
        // onConsumeCallBack.
        DataCollectionCenter.getInstance().Consume(getContext(), 13, 1, this);
    }

    @Override
    public void onConsumeCallBack(boolean consume) {
        if (consume) {
            // On approval the user names the file, with a default from getFileNameByTime, and save
            // copies the temp PDF under that name; on refusal the person page is shown.
            mFileUtils.openSaveDialog(FileUtils.getFileNameByTime(),".pdf",(fileName -> save(fileName)));
        }else{ SwitchToPerson(); }
    }

    private void save(String fileName) {

        File sourceFile = new File(mOutputFilePath);
        // The existence check covers a temp file that has been deleted since the conversion,
        // reporting failure instead of saving.
        if (sourceFile.exists() && sourceFile.isFile()) {
            FileUtils.SavePDF(mActivity, sourceFile, fileName);
            Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
            // After a save the screen returns to its pick state, which also deletes the temp copy.
            resetView();
        } else {
            Toast.makeText(getContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void SwitchToPerson() {
        // Replaces the content area with PersonFragment and retitles the title bar; an error from
        // the commit is printed and otherwise ignored.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TextView tv = getActivity().findViewById(R.id.titlebar_text);
        PersonFragment personfragment = new PersonFragment();
        tv.setText(R.string.person);
        if(fragmentManager!=null) {
            try {
                fragmentManager.beginTransaction()
                        .replace(R.id.content, personfragment)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onItemClick(String path_of_selected_file) {
        resetView();
        // Assigned after resetView, which clears mPath.
        mPath = path_of_selected_file;
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        AutoTransform();
    }

    private void AutoTransform() {

        // A null path shows an error toast and leaves the screen reset.
        if(mPath == null){
            Toast.makeText(getContext(), R.string.error_path_not_found, Toast.LENGTH_SHORT).show();
            resetView();
            return;
        }

        String filename = FileUtils.getFileName(mPath);
        // The check ignores case, so ".DOC" passes. A null file name skips the check and is still
        // uploaded.
        if (filename != null && !filename.toLowerCase().endsWith(".doc")&&!filename.toLowerCase().endsWith(".docx")){
            Toast.makeText(getContext(), R.string.need_chose_doc, Toast.LENGTH_SHORT).show();
            return;
        }
        //加载进度条
        mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在转换您的文件,请勿退出");
        mMaterialDialog.show();
        // Cleared before the timer starts, so a flag left over from a previous run can't let the
        // download close this dialog early.
        mIsCompleteMinAnimation = false;
        // Keep the progress dialog up for at least five seconds
        new CountDownTimer(5000,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Example: if the download finishes at second 2, it leaves the dialog open because
                // this flag is still false; at second 5 mOutputFilePath is set, so this closes the
                // dialog with the success toast. If the download is still running here, nothing
                // closes, and DownLoad closes the dialog when it finishes.
                mIsCompleteMinAnimation = true;
                if(mMaterialDialog!=null && mMaterialDialog.isShowing()){
                    if(mOutputFilePath!=null){
                        mMaterialDialog.dismiss();
                        Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }.start();



        // The upload runs asynchronously alongside the timer; the "file" string in the reply names
        // the converted PDF to fetch.
        RetrofitManager.getInstance().upload(filename,new File(mPath)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body()!=null && response.body().has("file")) {
                    String file = response.body().get("file").getAsString();
                    DownLoad(file);
                } else if(mMaterialDialog!=null && mMaterialDialog.isShowing()){
                    // An error status or a reply without a file ends the conversion as failed.
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(mMaterialDialog!=null && mMaterialDialog.isShowing()){
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Reads the whole stream into memory in 1 KB chunks and closes the input in finally, even if a
     * read throws; an empty stream yields a zero-length array.
     */
    public byte[] readInputStream(InputStream in) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return outStream.toByteArray();
    }

    public void DownLoad(String file) {
        // The thread only enqueues the call, and enqueue is itself asynchronous, so the work
        // happens in the callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RetrofitManager.getInstance().downloadPdf(file).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            if(mMaterialDialog!=null && mMaterialDialog.isShowing()){
                                mMaterialDialog.dismiss();
                                Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        InputStream inputStream = body.byteStream();
                        try {

                            byte[] bytes = readInputStream(inputStream);
                            String parent = FileUtils.getTempExternalLocation(mActivity);
                            // The output is named after the source file, so report.docx becomes
                            // report.pdf in the temp folder.
                            String filename = FileUtils.getFileNameWithoutExtension(mPath)+".pdf";
                            File file = new File(parent, filename);
                            try {
                                try (FileOutputStream fos = new FileOutputStream(file)) {
                                    fos.write(bytes);
                                }

                                // The dialog closes here only after the five-second minimum;
                                // otherwise the timer's onFinish closes it once it sees
                                // mOutputFilePath set below.
                                if(mMaterialDialog!=null && mMaterialDialog.isShowing()
                                    && mIsCompleteMinAnimation){
                                    Toast.makeText(mActivity, R.string.transform_sucess, Toast.LENGTH_SHORT).show();
                                    mMaterialDialog.dismiss();
                                }
                                // Recorded only after the write has succeeded, so save and the
                                // timer see a path only for a complete file.
                                mOutputFilePath = parent+filename;
                                // Picking stays disabled while a converted file is pending;
                                // resetView turns it back on.
                                mSelectFile.setEnabled(false);
                                mSaveFile.setEnabled(true);
                                mpdfView.setVisibility(View.VISIBLE);
                                mpdfView.fromFile(file)
                                        .enableSwipe(true) // allows to block changing pages using swipe
                                        .swipeHorizontal(false)
                                        .enableDoubletap(true)
                                        .defaultPage(0)
                                        // allows to draw something on the current page, usually visible in the middle of the screen
                                        .enableAnnotationRendering(true)
                                        // allows to specify password for protected files
                                        .password(null)
                                        .load();

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                if(mMaterialDialog!=null && mMaterialDialog.isShowing()){
                                    mMaterialDialog.dismiss();
                                    Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(mMaterialDialog!=null && mMaterialDialog.isShowing()){
                                mMaterialDialog.dismiss();
                                Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if(mMaterialDialog!=null && mMaterialDialog.isShowing()){
                            mMaterialDialog.dismiss();
                            Toast.makeText(mActivity, R.string.transform_faild, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Returns to the no-file state, forgets the last output and deletes the temp output.
     */
    public void resetView(){
        // Callers that start a new conversion assign mPath after calling this.
        mPath = null;
        mOutputFilePath = null;
        mSaveFile.setEnabled(false);
        mSelectFile.setEnabled(true);
        mpdfView.setVisibility(View.GONE);
        // Also removes any earlier temp output, so the last conversion's PDF is discarded when a
        // new file is picked.
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onPopulate(ArrayList<String> arrayList) {
        // Fills the bottom-sheet list with the Word files found; a tap on an entry comes back
        // through onItemClick.
        CommonCodeUtils.getInstance().populateUtil(mActivity, arrayList, this, mLayout, mLottieProgress, mRecyclerViewFiles);
    }

    public boolean checkSheetBehaviour() {
        // Closes the sheet and returns true when checkSheetBehaviourUtil reports that it should be
        // closed; otherwise returns false and leaves the sheet as it is.
        if (CommonCodeUtils.getInstance().checkSheetBehaviourUtil(mSheetBehavior)) {
            CommonCodeUtils.getInstance().closeBottomSheetUtil(mSheetBehavior);
            return true;
        }
        return false;
    }
}
