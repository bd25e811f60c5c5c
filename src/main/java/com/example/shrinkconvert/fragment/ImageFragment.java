/*
 * Lets the user pick up to 99 images, compresses them on a background thread at a chosen sample
 * level, lists each original next to its compressed size, and saves the compressed copies once a
 * consume check passes. The picker result arrives in onActivityResult, which fills the adapter and
 * calls Compressor. ImgCompressorThread then posts one message per compressed file and a final
 * done message to a main-thread Handler, and handleMessage writes each result back into its list
 * item. The status field and a three-second CountDownTimer together decide when the progress
 * dialog closes, and checkSheetBehaviour reads the same state to refuse sample changes during a
 * run.
 */
package com.example.shrinkconvert.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.example.shrinkconvert.R;
import com.example.shrinkconvert.adapter.ImageAdapter;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.util.Constants;
import com.example.shrinkconvert.util.DialogUtils;
import com.example.shrinkconvert.util.FileUtils;
import com.example.shrinkconvert.util.ImageUtils;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.listeners.OnImageChangeListener;
import com.stfalcon.imageviewer.loader.ImageLoader;
import com.wlf.mediapick.MediaPicker;
import com.wlf.mediapick.entity.MediaEntity;
import com.wlf.mediapick.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements three callbacks: the consume answer from DataCollectionCenter, messages from the
 * compressor thread, and image loading for the viewer opened by ShowListItem.
 */
public class ImageFragment extends Fragment implements DataCollectionCenter.ConsumeInterface, Handler.Callback, ImageLoader {
    @BindView(R.id.addImageSize) Button addImageSize;
    @BindView(R.id.addImageTime) Button addImageTime;
    @BindView(R.id.SaveImage) Button SaveImage;
    @BindView(R.id.img_list) ListView imgList;
    @BindView(R.id.sample) RadioGroup sampleRadio;
    private ImageAdapter adapter;
    /**
     * Created in onCreateView on the main thread, so messages posted from ImgCompressorThread are
     * handled on the main thread, where the adapter and views may be touched.
     */
    private Handler handler=null;
    private Activity mActivity;
    private MaterialDialog mMaterialDialog;
    /**
     * Set to Compressor when a run starts and back to None when the thread's done message is
     * handled.
     */
    private Status status = Status.None;
    /**
     * The last chosen level; onActivityResult reuses it, so a new selection is compressed at
     * whatever level is currently picked.
     */
    private ImageUtils.Sample sample = ImageUtils.Sample.Nomal;
    /**
     * Becomes true once the three-second minimum dialog time has passed; each Compressor call
     * resets it to false.
     */
    private boolean mIsCompleteMinAnimation = false;
    public enum Status{
        None,Compressor,Save
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws ClassCastException; the stored
        // reference is used for dialogs, toasts and temp-file deletion.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ButterKnife.bind(this, view);
        handler = new Handler(this);
        // Starts empty; rows are added only by onActivityResult.
        adapter = new ImageAdapter(imgList.getContext(), new ArrayList<MediaEntity>());
        imgList.setAdapter(adapter);
        imgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaEntity mediaEntity = (MediaEntity)adapter.getItem(position);
                ShowListItem(mediaEntity);
            }
        });
        sampleRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // While a run is active or the dialog is still open, the change is refused with a
                // toast and no new run starts.
                if(checkSheetBehaviour())
                    return;
                // Each button maps to a Sample level and recompresses the current list at once;
                // any other id does nothing.
                switch (checkedId){
                    case R.id.radionomal:
                        Compressor(ImageUtils.Sample.Nomal);
                        break;
                    case R.id.radiogood:
                        Compressor(ImageUtils.Sample.Good);
                        break;
                    case R.id.radiobad:
                        Compressor(ImageUtils.Sample.Bad);
                        break;
                    default:
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Builds up to two viewer pages, the original first and then the compressed file if
     * handleMessage has set an afterpath. Each page is a list of path, name and size label;
     * loadImage reads index 0 and the overlay reads index 2. An item without a compressed file
     * gives a single page.
     */
    public void ShowListItem(MediaEntity item){
        List<List<String>> list = new ArrayList<>();
        if(item.getPath()!=null){
            List<String> page = new ArrayList<>();
            page.add(item.getPath());
            page.add(item.getName());
            page.add("原始图大小:"+ MediaUtils.formatFileSize(item.getSize(),false));
            list.add(page);
        }
        if(item.getAfterpath()!=null){
            List<String> page = new ArrayList<>();
            page.add(item.getAfterpath());
            page.add(item.getName());
            page.add("压缩后大小:"+MediaUtils.formatFileSize(item.getAftersize(),false));
            list.add(page);
        }
        // The overlay starts with page 0's label, and the listener below swaps the label as the
        // user pages; its size check keeps the index inside the list.
        View overView = CreateOverView(list,0);
        new StfalconImageViewer.Builder<>(getContext(), list, this)
                .withBackgroundColor(Color.WHITE)
                .withImageMarginPixels(20)
                .withImageChangeListener(new OnImageChangeListener() {
                    @Override
                    public void onImageChange(int i) {
                        if(list.size()>i){
                            TextView over = overView.findViewById(R.id.overimagesize);
                            over.setText(list.get(i).get(2));
                        }
                    }
                })
                .withOverlayView(overView)
                .show();
    }

    /**
     * Inflates the overlay at full width and wrapped height; if the list has no page at position,
     * as when both paths of an item are null, the size text is left as inflated.
     */
    public View CreateOverView(List<List<String>>list,int position){
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        ConstraintLayout overView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.imageoverlayview,null);
        overView.setLayoutParams(layoutParams);
        if(list.size()>position){
            TextView over = overView.findViewById(R.id.overimagesize);
            over.setText(list.get(position).get(2));
        }
        return overView;
    }

    @OnClick(R.id.addImageSize) void addImageSize(){
        // Clears the list and deletes temp files so that outputs from earlier runs do not pile up.
        // Up to 99 images are picked, ordered by size, with the image pick request code.
        resetValues();
        MediaPicker.create(getActivity())
                .setMaxPickNum(99)//设置最大资源选择数量
                .setOrderBySize(true)//设置根据大小排列
                .setMediaType(1)
                .forResult(Constants.INTENT_REQUEST_PICK_IMAGES_CODE);
    }

    @OnClick(R.id.addImageTime) void addImageTime(){
        resetValues();
        MediaPicker.create(getActivity())
                .setMaxPickNum(99)//设置最大资源选择数量
                .setOrderBySize(false)//设置根据时间排列
                .setMediaType(1)
                .forResult(Constants.INTENT_REQUEST_PICK_IMAGES_CODE);
    }

    /**
     * Refuses on an empty list or during compression; otherwise DataCollectionCenter is asked with
     * 18 and the item count, and its answer arrives in onConsumeCallBack.
     */
    @OnClick(R.id.SaveImage) void SaveImage(){
        if(adapter.getCount()==0){
            Toast.makeText(getContext(),"请先导入相册",Toast.LENGTH_LONG).show();
            return;
        }
        if(status==Status.Compressor){
            Toast.makeText(getContext(),"正进行压缩,请稍后...",Toast.LENGTH_LONG).show();
            return;
        }
        DataCollectionCenter.getInstance().Consume(getContext(),
                18,adapter.getCount(),this);
    }

    /**
     * Empties the adapter, refreshes the list and deletes the temp files for mActivity.
     */
    private void resetValues() {
        adapter.remove();
        adapter.notifyDataSetChanged();
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked here, so any OK result with data is read as a picker
        // result. The previous list is replaced rather than appended to, and compression starts at
        // the current sample.
        if (resultCode == Activity.RESULT_OK&&data!=null) {
            // 拿到选择的资源数据
            List<MediaEntity> select =  data.getParcelableArrayListExtra("select_result");
            adapter.remove();
            for(MediaEntity media :select)
                adapter.insert(media);
            adapter.notifyDataSetChanged();
            Compressor(sample);
        }
    }

    /**
     * An empty list returns before any dialog, timer or status change. Setting status after
     * start() is still in time, because the thread's messages are handled on the main thread,
     * which stays busy in this method until it returns.
     */
    public void Compressor(ImageUtils.Sample sam){
        sample = sam;
        List<MediaEntity> all = adapter.getmDatas();
        if(all.isEmpty())
            return;
        ImgCompressorThread itemThread = new ImgCompressorThread(getContext(),
                sample,all,handler);
        itemThread.start();
        status = Status.Compressor;
        mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity, "正在压缩您的文件,请勿退出");
        mMaterialDialog.show();
        mIsCompleteMinAnimation = false;
        // Keeps the dialog up for at least three seconds. If the thread finishes at 1 s, the done
        // message sees the flag still false and leaves the dialog, and the timer closes it at 3 s.
        // If the thread finishes at 5 s, the timer at 3 s sees status Compressor and returns, and
        // the done message closes it.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                mIsCompleteMinAnimation=true;
                if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                    // Compression is still running; the done message will close the dialog,
                    // because the flag is now true.
                    if(status==Status.Compressor)
                        return;
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity,"压缩完成",Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delete created files from Temp folder
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public void onConsumeCallBack(boolean consume) {
        // Only items with a compressed file that exists are handed to FileUtils.SaveImage.
        // Afterwards the list and temp files are cleared.
        if(consume){
            List<MediaEntity> all = adapter.getmDatas();
            for (MediaEntity media:all) {
                String imagePath = media.getAfterpath();
                if (imagePath == null) {
                    continue;
                }
                File imagefile = new File(imagePath);
                if (imagefile.exists() && imagefile.isFile()) {
                    FileUtils.SaveImage(getContext(),imagefile);
                }
            }
            resetValues();
            Toast.makeText(getContext(),R.string.save_sucess, Toast.LENGTH_SHORT).show();
        }else {
            // A refused consume switches to the person screen instead of saving.
            SwitchToPerson();
        }
    }

    /**
     * Uses getActivity directly, so the fragment must be attached. The title is changed before the
     * transaction, so it stays changed even if commit throws; any such exception is printed and
     * swallowed.
     */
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
     * arg1 0 carries one compressed File, with the item's index in arg2; any other arg1 marks the
     * end of a run. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if(msg.arg1==0){
            // The item index minus one is used as the adapter position, so an index of 1 maps to
            // row 0.
            MediaEntity item = (MediaEntity)adapter.getItem(msg.arg2-1);
            if(msg.obj instanceof File&&item!=null){
                File file = (File)msg.obj;
                item.setAfterpath(file.getAbsolutePath());
                try (FileInputStream in = new FileInputStream(file)) {
                    // available() on a freshly opened stream reports the bytes left to read, which
                    // is used as the compressed size; if opening or reading fails, the afterpath
                    // is still set but the size keeps its earlier value.
                    item.setAftersize(in.available());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }else {
            // The done message clears status even if some files failed. The dialog closes here
            // only if the three seconds have passed; otherwise the timer closes it.
            status = Status.None;
            if (mMaterialDialog != null && mMaterialDialog.isShowing()&&mIsCompleteMinAnimation) {
                mMaterialDialog.dismiss();
                Toast.makeText(mActivity,"压缩完成",Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Walks the given list in order on its own thread, compressing each item. An item for which
     * compressQuality returns null or throws FileNotFoundException sends no message, so its row
     * gets no compressed path. One done message follows after the loop finishes.
     */
    public class ImgCompressorThread extends Thread{
        private Context context;
        private ImageUtils.Sample sample;
        private List<MediaEntity> list;
        private Handler handler;
        public ImgCompressorThread(Context context, ImageUtils.Sample sample, List<MediaEntity> list,Handler handler){
            this.context = context;
            this.sample = sample;
            this.list = list;
            this.handler=handler;
        }
        @Override
        public void run() {
            for(MediaEntity item:list){
                try {
                    File file = ImageUtils.compressQuality(context,item.getPath(),item.getName(),sample,item.getSize());
                    if(file!=null){
                        Message message = new Message();
                        message.arg1=0;
                        // The item's index goes in arg2; handleMessage converts it back to an
                        // adapter position.
                        message.arg2=item.getIndex();
                        message.obj=file;
                        handler.sendMessage(message);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            Message message = new Message();
            message.arg1=1;
            handler.sendMessage(message);
        }
    }

    /**
     * Returns true when busy. The dialog check also blocks changes between the done message and
     * the timer closing the dialog, while status is already None.
     */
    public boolean checkSheetBehaviour(){
        if(status == Status.Compressor || (mMaterialDialog != null && mMaterialDialog.isShowing())){
            Toast.makeText(getContext(),"正在压缩，请稍后",Toast.LENGTH_LONG).show();
            return true;
        }else if(status == Status.Save){
            Toast.makeText(getContext(),"正在保存，请稍后",Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * image is a page list built by ShowListItem. Glide loads the path at index 0, fitted to the
     * centre, and shows the icon on a load error or a null path.
     */
    @Override
    public void loadImage(ImageView imageView, Object image) {
        List<String>page = (List<String>)image;
        Glide.with(getContext())
                .asDrawable()
                .error(R.drawable.icon)
                .load(page.get(0))
                .fallback(R.drawable.icon)
                .fitCenter()
                .into(imageView);
    }
}
