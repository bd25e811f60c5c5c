/*
 * Converts picked images into one PDF in a temp location, previews it, and copies it to a file
 * with a user-chosen name after a consume check. Picking fills the shared mImagesUri list and
 * calls AutoCreate; CreatePdf then reports back through onPDFCreateStarted and onPDFCreatedSucess,
 * which set mPath and enable saving. mPath also serves as the completion signal for a five-second
 * minimum display time on the progress dialog. Saving runs from pdfSaveClicked through
 * onConsumeCallBack and a file-name dialog to save.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.shrinkconvert.R;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.util.Constants;
import com.example.shrinkconvert.util.CreatePdf;
import com.example.shrinkconvert.util.DialogUtils;
import com.example.shrinkconvert.util.FileUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.wlf.mediapick.MediaPicker;
import com.wlf.mediapick.entity.MediaEntity;

import java.io.File;
import java.util.ArrayList;

public class ImageToPdfFragment extends Fragment implements
        CreatePdf.OnPDFCreatedInterface, DataCollectionCenter.ConsumeInterface {

    /**
     * Static, so every instance of this class shares one list; resetValues and each new pick clear
     * it.
     */
    public static ArrayList<String> mImagesUri = new ArrayList<>();
    private FileUtils mFileUtils;
    @BindView(R.id.pdfView) PDFView mpdfView;
    @BindView(R.id.pdfSave) Button mSavePdf;
    @BindView(R.id.addImages) Button maddImages;
    /**
     * Output path of the last successful conversion; AutoCreate sets it to null while a conversion
     * runs, and save reads it.
     */
    private String mPath;
    private MaterialDialog mMaterialDialog;
    private Activity mActivity;
    private boolean mIsCompleteMinAnimation = false;
    public ImageToPdfFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images_to_pdf, container, false);
        ButterKnife.bind(this,view);
        // Built with the activity; it supplies the file-name dialog used when saving.
        mFileUtils = new FileUtils(mActivity);
        // Must follow the bind, because it touches bound views; the screen starts with the preview
        // hidden, saving disabled and adding enabled.
        resetValues();
        return view;

    }

    @OnClick(R.id.addImages)
    void startAddingImages() {
        selectImages();
    }


    /**
     * Passes 6 and 1 to DataCollectionCenter; the answer arrives in onConsumeCallBack.
     */
    @OnClick(R.id.pdfSave)
    void pdfSaveClicked() {
        DataCollectionCenter.getInstance().Consume(getContext(),
                6,1,this);
    }

    @Override
    public void onConsumeCallBack(boolean consume) {
        if(consume){
            // Offers a time-based default name with a .pdf extension, and the name the user
            // confirms is passed to save.
            mFileUtils.openSaveDialog(FileUtils.getFileNameByTime(), ".pdf", fileName -> save(fileName));
        }else {
            SwitchToPerson();
        }
    }

    public void SwitchToPerson(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TextView title = getActivity().findViewById(R.id.titlebar_text);
        PersonFragment fragment = new PersonFragment();
        title.setText(R.string.person);
        if (fragmentManager!=null){
            try {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content,fragment).commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the converted PDF under the chosen name and then clears the temp files. If no file
     * exists at mPath, a failure toast is shown and nothing is deleted.
     */
    private void save(String fileName) {

        File pdfFile = new File(mPath);

        if (pdfFile.exists() && pdfFile.isFile()) {
            FileUtils.SavePDF(mActivity,pdfFile,fileName);

            Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
            FileUtils.DeleteTempFile(mActivity);
        } else {
            Toast.makeText(getContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Clears mPath first so the dialog timer waits for this conversion. The output goes to the
     * temp location under a time-based md5 name, and the result comes back through the
     * OnPDFCreatedInterface methods.
     */
    public void AutoCreate(){
        mPath = null;
        String path = FileUtils.getTempExternalLocation(mActivity) + FileUtils.getmd5FileNameByTime();
        CreatePdf createPdf = new CreatePdf(mImagesUri, path, this);
        createPdf.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delete created files from Temp folder
        FileUtils.DeleteTempFile(mActivity);

    }

    @Override
    public void onPDFCreateStarted() {
        mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在转换您的文件,请勿退出");
        mMaterialDialog.show();
        mIsCompleteMinAnimation = false;
        // Keeps the dialog up for at least five seconds. If conversion succeeds at 2 s, the
        // callback sees the flag false and only sets mPath, and the timer closes the dialog at 5
        // s. If it succeeds at 7 s, the timer at 5 s sees mPath null and returns, and the callback
        // closes the dialog.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                mIsCompleteMinAnimation=true;
                if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                    // Conversion is still running; onPDFCreatedSucess will close the dialog,
                    // because the flag is now true.
                    if(mPath==null)
                        return;
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity,R.string.transform_sucess,Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    @Override
    public void onPDFCreatedSucess(boolean sucess, String outputName) {

        // After a success the dialog is dismissed here only if the 5-second minimum has already
        // passed; a failure dismisses it at once.
        if (mMaterialDialog != null && mMaterialDialog.isShowing()&&mIsCompleteMinAnimation&&sucess) {
            mMaterialDialog.dismiss();
            Toast.makeText(mActivity,R.string.transform_sucess,Toast.LENGTH_SHORT).show();
        }
        if (!sucess) {
            // A failure closes the dialog whatever the timer state; mPath stays null, and the
            // dialog is already closed when the timer fires.
            mMaterialDialog.dismiss();
            Toast.makeText(mActivity, R.string.snackbar_folder_not_created, Toast.LENGTH_SHORT).show();
        } else {
            // Once a PDF exists, adding is locked and only saving is possible; only resetValues
            // enables the add button again.
            maddImages.setEnabled(false);
            mSavePdf.setEnabled(true);
            mPath = outputName;
            File pdfFile = new File(outputName);

            mpdfView.setVisibility(View.VISIBLE);
            // Previews the output starting at the first page, with vertical swiping, double-tap
            // zoom, annotations and no password.
            mpdfView.fromFile(pdfFile)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .password(null)
                    .load();

        }



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK&&data!=null) {
            // Only the picker request code is handled. The previous paths are replaced, and no
            // conversion starts when nothing was picked.
            if (requestCode == Constants.INTENT_REQUEST_PICK_IMAGES_CODE) {
                mImagesUri.clear();
                for(MediaEntity mediaEntity:MediaPicker.obtainMediaResults(data))
                    mImagesUri.add(mediaEntity.getPath());
                int selectedImagesCount = mImagesUri.size();
                if (selectedImagesCount > 0) {
                    //Create PDF
                    AutoCreate();
                }

            }
        }


    }

    /**
     * Resets first, so the old preview and paths are gone before the picker opens.
     */
    private void selectImages() {
        resetValues();
        MediaPicker.create(getActivity())
                .setMaxPickNum(99)//设置最大资源选择数量
                .setMediaType(1)
                .forResult(Constants.INTENT_REQUEST_PICK_IMAGES_CODE);

    }

    private void resetValues() {
        mImagesUri.clear();
        mpdfView.setVisibility(View.GONE);
        mSavePdf.setEnabled(false);
        maddImages.setEnabled(true);
    }
}
