/*
 * Lets the user pick a PDF, either from a chooser result or from a bottom-sheet list, and proposes
 * a split config listing every page. It then splits the file into temporary outputs, lists them,
 * and saves them after a consume check. onAttach builds the helpers, and onCreateView binds the
 * views and asks mBottomSheetUtils to fill the sheet through onPopulate. A chosen path goes
 * through setTextAndActivateButtons and getDefaultSplitConfig. parse fills outputFilePaths under
 * the outfile prefix, and Show or onConsumeCallBack turn those paths into names. mPath, outfile
 * and outputFilePaths are shared across these steps, and resetValues clears the first two.
 */
package com.example.shrinkconvert.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.example.shrinkconvert.adapter.SplitFilesListAdapter;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.util.BottomSheetCallback;
import com.example.shrinkconvert.util.BottomSheetUtils;
import com.example.shrinkconvert.util.CommonCodeUtils;
import com.example.shrinkconvert.util.Constants;
import com.example.shrinkconvert.util.DialogUtils;
import com.example.shrinkconvert.util.FileUtils;
import com.example.shrinkconvert.util.PopulateBottomSheetList;
import com.example.shrinkconvert.util.SplitPDFUtils;
import com.example.shrinkconvert.util.StringUtils;
import com.example.shrinkconvert.util.ViewFilesDividerItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;

/**
 * The Split files Fragment
 */

public class SplitFilesFragment extends Fragment implements MergeFilesAdapter.OnClickListener,
        PopulateBottomSheetList.BottomSheetPopulate, DataCollectionCenter.ConsumeInterface{

  /**
   * The Split pdf utils. 拆分
   */
  private SplitPDFUtils mSplitPDFUtils;

  /**
   * The Split config edit text. 拆分的编组
   */
  @BindView(R.id.split_config)
  EditText mSplitConfigEditText;


  /**
   * The Content path. 文件初始路径
   */
  private String mPath;

  /**
   * The Output file paths.  输出文件地址数组
   */
  private ArrayList<String> outputFilePaths = new ArrayList<>();


  /**
   * Enabled only in the reset state; Show disables it until resetValues runs again.
   */
  @BindView(R.id.selectFile)  // 加号按钮
  Button selectButton;

  /**
   * Only Show enables this button, so saving is possible only after a split has produced files.
   */
  @BindView(R.id.saveFiles)   // 保存按钮
  Button saveButton;

  /**
   * Enabled once a chosen file yields a split config; Show disables it again after a split.
   */
  @BindView(R.id.splitFiles) // 拆分按钮
  Button splitButton;

  @BindView(R.id.splitted_files)  //拆分后的文件列表
  RecyclerView mSplittedFiles;

  /**
   * Created in onAttach and used to open the PDF chooser.
   */
  private FileUtils mFileUtils;


  /*
      bottom sheet behaviour
    */
  @BindView(R.id.upArrow)
  ImageView mUpArrow;

  @BindView(R.id.downArrow)
  ImageView mDownArrow;

  @BindView(R.id.bottom_sheet)
  LinearLayout layoutBottomSheet;

  /**
   * Created in onCreateView from layoutBottomSheet; onItemClick and checkSheetBehaviour rely on
   * it.
   */
  private BottomSheetBehavior mSheetBehavior;

  @BindView(R.id.layout)
  RelativeLayout mLayout;

  // lottie 动画
  @BindView(R.id.lottie_progress)
  LottieAnimationView mLottieProgress;
  /**
   * Created in onAttach and used in onCreateView, so the fragment must be attached before its view
   * is created, as the Fragment lifecycle guarantees.
   */
  private BottomSheetUtils mBottomSheetUtils;
  @BindView(R.id.recyclerViewFiles)
  RecyclerView mRecyclerViewFiles;
  private Activity mActivity;
  /**
   * Set true by the timer in parse once five seconds have passed. Together with a non-empty
   * outputFilePaths, it decides where Show is called from.
   */
  private boolean mIsCompleteMinAnimation = false;
  private MaterialDialog mMaterialDialog;
  /**
   * Path prefix shared by every output of the latest split; null after resetValues.
   */
  String outfile = null;

  /**
   * View 绑定
   * @param inflater
   * @param container
   * @param savedInstanceState
   * @return
   */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.fragment_split_files, container, false);
    ButterKnife.bind(this, view);

    //  底部弹窗 View 绑定
    mSheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
    // isAdded() is read once here, so the callback receives the value from view creation time.
    mSheetBehavior.setBottomSheetCallback(new BottomSheetCallback(mUpArrow, isAdded()));
    mLottieProgress.setVisibility(View.VISIBLE);
    // 遍历文件夹下PDF  显示到底部弹窗
    mBottomSheetUtils.populateBottomSheetWithPDFs(this);
    // Runs after ButterKnife.bind because it touches the bound buttons, and leaves only the select
    // button enabled.
    resetValues();
    return view;
  }

  /*
    show and hide files
    Bottom sheet
   */
  @OnClick(R.id.viewFiles)
  void onViewFilesClick(View v) {
    mBottomSheetUtils.showHideSheet(mSheetBehavior);
  }

  @Override
  public void onDestroy() {
    // Deletes the temporary split outputs, including any that were never saved.
    super.onDestroy();
    // 清除app files 下文件
    FileUtils.DeleteTempFile(mActivity);
  }

  /**
   * This method gets called from the button click
   * This opens the file browse dialog
   */
  @OnClick(R.id.selectFile)
  public void showFileChooser() {
    // 选择PDF
    mFileUtils.getPDFFileChooser();
  }

  /**
   * 选择
   *获取 PDF path
   * @param requestCode
   * @param resultCode
   * @param data
   * @throws NullPointerException
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) throws NullPointerException {
    // Results without RESULT_OK, without data, or without a "path" extra are ignored.
    if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("path") != null) {
      // 选择PDF文件的请求码
      if (requestCode == Constants.INTENT_REQUEST_PICK_FILE_CODE) {
        String fileName = FileUtils.getFileName(data.getStringExtra("path"));
        // Only names ending exactly in ".pdf" pass. A null name skips this check; a refused file
        // leaves mPath as it was.
        if(fileName != null && !fileName.endsWith(".pdf")){
          Toast.makeText(getContext(), R.string.need_chose_pdf, Toast.LENGTH_SHORT).show();
          return;
        }
        mPath = data.getStringExtra("path");
        // Takes the same path as onItemClick.
        setTextAndActivateButtons(mPath);
      }
    }
  }

  /**
   * This method gets called from the button click
   */
  @OnClick(R.id.splitFiles)
  public void parse(){

    // The dialog stays up until the split and the five-second minimum have both finished.
    mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在拆分您的文件,请勿退出");
    mMaterialDialog.show();

    // The list and the flag are reset before the timer starts, so results from an earlier split
    // cannot satisfy its check.
    outputFilePaths.clear();
    mIsCompleteMinAnimation = false;

    // Runs for 5000 ms with ticks ignored. Its onFinish shows the results only if files exist and
    // the dialog is still showing, so an empty split, whose dialog is dismissed below, makes it do
    // nothing.
    new CountDownTimer(5000, 1000) {
      @Override
      public void onTick(long l) {

      }

      @Override
      public void onFinish() {
        mIsCompleteMinAnimation = true;
        if (mMaterialDialog != null && mMaterialDialog.isShowing()){
          if (outputFilePaths.size() > 0) {  //  文件拆分完成
            mMaterialDialog.dismiss();
            Show();
          }
        }
      }
    }.start();
    // The keyboard is hidden before the split config text is read.
    StringUtils.getInstance().hideKeyboard(mActivity);
    // outfile is the shared prefix of all output paths. Show and onConsumeCallBack strip it to
    // build display and save names.
    outfile = FileUtils.getTempExternalLocation(mActivity) + FileUtils.getmd5FileNameByTime();
    // The returned list replaces the field, so the timer's onFinish reads this new list.
    outputFilePaths = mSplitPDFUtils.splitPDFByConfig(mPath, mSplitConfigEditText.getText().toString(), outfile);
    // With no outputs, the dialog is closed here and the timer's later onFinish finds it no longer
    // showing.
    if(outputFilePaths.size() == 0) {  // 没有生成文件
      mMaterialDialog.dismiss();
      Toast.makeText(getContext(), "未拆分出任何文件", Toast.LENGTH_SHORT).show();
      return;
    }

    if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
      // Shows the results here only when the timer has already finished; otherwise its onFinish
      // does it.
      if (mIsCompleteMinAnimation) {
        mMaterialDialog.dismiss();
        Show();
      }
    }

  }
  //文件生成 按钮状态改变
  public void Show(){

    // split_success is formatted with the number of output files.
    String success = String.format(mActivity.getString(R.string.split_success),outputFilePaths.size());
    Toast.makeText(mActivity, success, Toast.LENGTH_SHORT).show();
    ArrayList<String> fileNames = new ArrayList<>();
    String baseName = FileUtils.getFileNameWithoutExtension(mPath);
    for (String outputPath:outputFilePaths){
      // Example: with baseName "report", outfile "/tmp/abc" and an output "/tmp/abc_1", the name
      // is "report_1.pdf".
      String outputName = baseName + outputPath.replace(outfile, "") + ".pdf";
      fileNames.add(outputName);
    }
    SplitFilesListAdapter adapter = new SplitFilesListAdapter(mActivity, fileNames);
    LinearLayoutManager llm = new LinearLayoutManager(mActivity);
    mSplittedFiles.setVisibility(View.VISIBLE);
    mSplittedFiles.setLayoutManager(llm);
    mSplittedFiles.setAdapter(adapter);
    mSplittedFiles.addItemDecoration(new ViewFilesDividerItemDecoration(mActivity));
    // After a split, saving is the only enabled action until resetValues.
    saveButton.setEnabled(true);
    splitButton.setEnabled(false);
    selectButton.setEnabled(false);

  }


  @OnClick(R.id.saveFiles)
  public void save(){
    // The consume result arrives in onConsumeCallBack.
    DataCollectionCenter.getInstance().Consume(getContext(), 11, 1, this);
  }

  /**
   * 文件保存
   * @param suc
   */
  @Override
  public void onConsumeCallBack(boolean suc) {
    // On success every output is saved; on failure the user is sent to PersonFragment.
    if (suc) {
      for(String outputPath : outputFilePaths){
        // The name is built the same way as in Show, so saved files match the listed names.
        String fileName = FileUtils.getFileNameWithoutExtension(mPath) + outputPath.replace(outfile, "") + ".pdf";
        // Calls the private overload, which skips paths that are not existing files.
        save(outputPath, fileName);
      }
      // 全部保存后再清除临时目录，否则后面的拆分文件会被删掉
      FileUtils.DeleteTempFile(mActivity);
      // Shown once after all files, in addition to the toast for each saved file.
      Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
      // Clears mPath and outfile, so a new file must be chosen before the next split.
      resetValues();
    }else {
      SwitchToPerson();
    }

  }

  //跳转到Person
  public void SwitchToPerson() {
    FragmentManager fm = getActivity().getSupportFragmentManager();
    TextView mTitleTextView= getActivity().findViewById(R.id.titlebar_text);
    PersonFragment fragment = new PersonFragment();
    // The title bar text is switched to match the fragment that replaces this one.
    mTitleTextView.setText(R.string.person);
    if (fm != null) {
      try {
        // Replaces whatever is in the content container with a new PersonFragment.
        fm.beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 文件保存
   * @param outputPath
   * @param fileName
   */
  private void save(String outputPath, String fileName) {
    // A missing path or a directory is skipped without any message.
    File file = new File(outputPath);
    if (file.exists() && file.isFile()) {
      FileUtils.SavePDF(mActivity, file, fileName);
      Toast.makeText(getContext(), R.string.save_sucess, Toast.LENGTH_SHORT).show();
    }
  }

  //重置按钮状态
  private void resetValues() {
    mPath = null;
    outfile = null;
    selectButton.setEnabled(true);
    saveButton.setEnabled(false);
    splitButton.setEnabled(false);
  }

  /**
   * Method used to instantiate the context
   *
   * @param context Context
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host context must be an Activity, or this cast throws ClassCastException.
    this.mActivity = (Activity) context;
    mFileUtils = new FileUtils(mActivity);
    mSplitPDFUtils = new SplitPDFUtils(mActivity);
    mBottomSheetUtils = new BottomSheetUtils(mActivity);
  }

  @Override
  public void onItemClick(String path) {
    // The sheet is collapsed first. Unlike onActivityResult, this path does not check for a ".pdf"
    // name.
    mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    setTextAndActivateButtons(path);
  }

  /**
   * 获取文件路径后 按钮切换
   * @param filePath
   */
  private void setTextAndActivateButtons(String filePath) {
    // Results of an earlier split are hidden as soon as a new file is chosen.
    mSplittedFiles.setVisibility(View.GONE);
    mPath = filePath;
    // Null means the file could not be opened as a PDF.
    String splitStr = getDefaultSplitConfig(filePath);

    if (splitStr != null) {
      mSplitConfigEditText.setVisibility(View.VISIBLE);
      mSplitConfigEditText.setText(splitStr);

      // 拆分按钮可以使用
      splitButton.setEnabled(true);
    } else {
      // This adds to the encrypted_pdf toast already shown by getDefaultSplitConfig.
      Toast.makeText(getContext(), R.string.error_open_file, Toast.LENGTH_SHORT).show();
      resetValues();
    }
  }

  /**
   * 获取页数
   * @param filePath
   * @return
   */
  private String getDefaultSplitConfig(String filePath) {
    // Builds one entry per page with a trailing comma, for example "1,2,3," for 3 pages. A null
    // path gives "", not null, so the split button is still enabled.
    StringBuilder aBuilder = new StringBuilder();
    PdfRenderer pdfRenderer = null;

    try {
      ParcelFileDescriptor pfd = null;
      if (filePath != null) {
        // Throws if the file cannot be opened; the catch below turns that into a null result.
        pfd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
      }
      if (pfd != null) {
        // Throws for a file PdfRenderer cannot read, such as a protected PDF, which the catch
        // reports as encrypted.
        pdfRenderer = new PdfRenderer(pfd);
      }
      if (pdfRenderer != null) {
        final int count = pdfRenderer.getPageCount();
        for (int i = 1; i <= count; i++) {
          aBuilder.append(i);
          aBuilder.append(",");
        }
        pdfRenderer.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(getContext(), getString(R.string.encrypted_pdf), Toast.LENGTH_SHORT).show();
      return null;
    }

    return aBuilder.toString();
  }


  /**
   *  列表化pdf文件
   * @param paths
   */

  @Override
  public void onPopulate(ArrayList<String> paths) {
    // Called back with the PDF paths found for the bottom sheet; this fragment is passed as the
    // click listener.
    CommonCodeUtils.getInstance().populateUtil(mActivity, paths, this, mLayout, mLottieProgress,
            mRecyclerViewFiles);
  }

  /**
   * Returns true only when the sheet was in a state the helper reports, and it has now been
   * closed; otherwise it changes nothing.
   */
  public boolean checkSheetBehaviour() {
    if (CommonCodeUtils.getInstance().checkSheetBehaviourUtil(mSheetBehavior)) {
      CommonCodeUtils.getInstance().closeBottomSheetUtil(mSheetBehavior);
      return true;
    }
    return false;
  }
}
