/*
 * Lets the user import up to nine videos through a media picker, compress them one at a time on
 * worker threads, and save the compressed copies. The two sliders set percentages that
 * VideoCompressorThread applies to the source height, width and bitrate. Worker threads report
 * only through the main-thread Handler: what=1 carries one compression result (arg1 success flag,
 * arg2 list position, obj output path), and what=2 ends a save. The status field, checked by
 * CheckStatus, refuses item clicks and imports while a compression or save runs, and compressors
 * records the positions that SaveVideo will save.
 */
package com.example.shrinkconvert.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.shrinkconvert.R;
import com.example.shrinkconvert.activity.PlayerActivity;
import com.example.shrinkconvert.adapter.VideoAdapter;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.util.DialogUtils;
import com.example.shrinkconvert.util.FileUtils;
import com.example.shrinkconvert.util.ImageUtils;
import com.iceteck.silicompressorr.SiliCompressor;
import com.wlf.mediapick.MediaPicker;
import com.wlf.mediapick.entity.MediaEntity;
import com.wlf.mediapick.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoFragment extends Fragment implements Handler.Callback , DataCollectionCenter.ConsumeInterface, VideoAdapter.InnerItemOnclickListener  {
    @BindView(R.id.addVideoSize)
    Button addVideoSize;
    @BindView(R.id.addVideoTime)
    Button addVideoTime;
    @BindView(R.id.SaveVideo)
    Button SaveVideo;
    @BindView(R.id.video_list)
    ListView videoList;
    private Handler handler = null;
    private VideoAdapter adapter;
    @BindView(R.id.textbitrate)
    TextView textbitrate;
    @BindView(R.id.seekBarbitrate)
    SeekBar seekBarbitrate;
    @BindView(R.id.textfarme)
    TextView textfarme;
    @BindView(R.id.seekBarframe)
    SeekBar seekBarframe;

    /**
     * Percent of the source bitrate kept when compressing; the slider replaces it.
     */
    private int bitrate = 50;
    /**
     * Percent of the source height and width kept when compressing.
     */
    private int framerate = 50;
    private String mHomePath;
    //压缩的状态不可进行其他操作
    public enum Status {
        None,
        Compressor,
        Save,
        /**
         * Set once a save finishes; CheckStatus lets clicks through in this state just as in None.
         */
        Saved
    }

    private Activity mActivity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so dialogs, toasts and temp-file deletion can use the host activity.
        mActivity = (Activity) context;
    }
    /**
     * Changed only by code on the main thread: item clicks, the Handler and the consume callback.
     */
    private Status status =Status.None;
    /**
     * Adapter positions whose item has a compressed file, in order of completion; positions refer
     * to the current list, so this is cleared whenever the list is replaced.
     */
    private List<Integer> compressors =new ArrayList<>();
    private MaterialDialog mMaterialDialog;
    /**
     * Becomes true when the 5-second minimum display time of the compression dialog has passed.
     */
    private boolean mIsCompleteMinAnimation =false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_video,container,false);
        ButterKnife.bind(this,view);
        adapter =new VideoAdapter(videoList.getContext(),new ArrayList<MediaEntity>());
        adapter.setOnInnerItemOnClickListener(this);
        videoList.setAdapter(adapter);
        videoList.getOnItemClickListener();
        // Created on the main thread, so handleMessage runs there and may touch views.
        handler =new Handler(this);
        textbitrate.setText("比特率(影响清晰度):"+String.valueOf(bitrate)+"%");
        textfarme.setText("帧比(影响分辨率):"+String.valueOf(framerate)+"%");
        seekBarbitrate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isChanged) {
                // Progress maps to steps of 25, e.g. progress 0 gives 25 and progress 3 gives 100.
                bitrate =(1+i)*25;
                textbitrate.setText("比特率(影响清晰度):"+String.valueOf(bitrate)+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarframe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isChanged) {
                framerate =(1+i)*25;
                textfarme.setText("帧比(影响分辨率):"+String.valueOf(framerate)+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    @Override
    public void itemClick(View v) {
        if (!CheckStatus()){
            return;
        }
        // The clicked view's tag must hold the row position as an Integer; the cast unboxes it.
        int position = (int)v.getTag();
        VideoAdapter.ItemViewHolder holder = adapter.getHolder(position);
        MediaEntity item = (MediaEntity)adapter.getItem(position);
        switch (v.getId()){
            case R.id.video_compressor:
                // The thread reads bitrate and framerate from this fragment when it runs, not when
                // it is created.
                VideoCompressorThread compressor=new VideoCompressorThread(getContext(),position,adapter.getmDatas().get(position),handler);
                compressor.start();
                // Hides the clicked compress control so the row does not start a second
                // compression.
                v.setVisibility(View.GONE);
                holder.video_new.setVisibility(View.VISIBLE);
                holder.video_new.setImageBitmap(ImageUtils.getVideoThumbnail(item.getPath()));
                status = Status.Compressor;
                mMaterialDialog = DialogUtils.getInstance().createCustomAnimationDialog(mActivity,"视频压缩比较耗时,请勿退出");
                mMaterialDialog.show();
                mIsCompleteMinAnimation=false;
                // The dialog closes only after both the 5 seconds and the result: if compression
                // ends at 2 s, handleMessage leaves it open and onFinish closes it at 5 s; if it
                // ends at 8 s, onFinish does nothing and handleMessage closes it.
                CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }
                    @Override
                    public void onFinish() {
                        mIsCompleteMinAnimation=true;
                        // status no longer Compressor means handleMessage has already processed
                        // the result.
                        if (mMaterialDialog != null && mMaterialDialog.isShowing() && status != Status.Compressor) {
                            mMaterialDialog.dismiss();
                            Toast.makeText(mActivity,"压缩完成",Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                countDownTimer.start();
                break;
            case R.id.video_new:
                Intent newIntent=new Intent(getActivity(),PlayerActivity.class);
                // Plays the compressed copy; its path is set only by a successful what=1 message.
                newIntent.putExtra("url",item.getAfterpath());
                newIntent.putExtra("size", MediaUtils.formatFileSize(item.getAftersize(),false));
                startActivity(newIntent);
                break;
            case R.id.video_old: // 对比
                Intent oldIntent=new Intent(getActivity(),PlayerActivity.class);
                oldIntent.putExtra("url",item.getPath());
                oldIntent.putExtra("size", MediaUtils.formatFileSize(item.getSize(),false));
                startActivity(oldIntent);
                break;
                default:break;
        }
    }

    /**
     * Saves, in list order, the compressed file of each item that has one, skipping items without
     * an output path, then posts what=2 with arg1=0.
     */
    public class VideoSaveThread extends Thread {
        private Context context;
        private List<MediaEntity> list;
        private Handler handler;
        public VideoSaveThread(Context context, List<MediaEntity> list, Handler mhandler){
            this.context =context;
            this.list =list;
            this.handler=mhandler;
        }
        @Override
        public void run() {
            for (MediaEntity item:list) {
                if (item.getAfterpath()!=null){
                    File temp =new File(item.getAfterpath());
                    FileUtils.SaveVideo(context,temp);
                }
            }
            Message msg=new Message();
            msg.what=2;
            msg.arg1=0;
            handler.sendMessage(msg);
        }
    }

    public class VideoCompressorThread extends Thread {
        private Context context;
        private MediaEntity videoItem;
        private int position;
        private Handler handler;
        public VideoCompressorThread(Context context, int position,MediaEntity videoItem,Handler mhandler){
            this.context =context;
            this.position =position;
            this.videoItem =videoItem;
            this.handler=mhandler;
        }
        @Override
        public void run() {
            try {
                MediaMetadataRetriever retriever=new MediaMetadataRetriever();
                retriever.setDataSource(videoItem.getPath());
                // Integer math multiplies before dividing: a 1080x1920 source at framerate 50
                // gives 540x960, and a 4000000 bitrate at 50 gives 2000000. Missing metadata makes
                // Integer.valueOf throw, which the catch reports as a failure.
                int height =Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))*framerate/100;
                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))*framerate/100;
                int rate = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE))*bitrate/100;
                // Released before the long compression so the retriever's resources are not held
                // during it.
                retriever.release();
                // Writes into the app's temp location and returns the output file path, which the
                // message carries to the main thread.
                String filePath =SiliCompressor.with(context).compressVideo(videoItem.getPath(),FileUtils.getTempExternalLocation(context),height,width,rate);
                Message msg=new Message();
                msg.what=1;
                msg.arg1=1;
                msg.arg2=position;
                msg.obj=filePath;
                handler.sendMessage(msg);
            } catch (Exception e) {
                // A video that can't be read or compressed reports arg1=0, so the screen is freed.
                e.printStackTrace();
                Message msg=new Message();
                msg.what=1;
                msg.arg1=0;
                msg.arg2=position;
                handler.sendMessage(msg);
            }
        }
    }
    @OnClick(R.id.addVideoSize)
    void addVideoSize(){
        // The list, the compressed positions and the temp files are cleared even if the picker is
        // later cancelled; not while a compression or save is running.
        if (!CheckStatus()){
            return;
        }
        resetValues();
        // 按大小排序
        MediaPicker.create(getActivity())
                .setMaxPickNum(9)
                .setOrderBySize(true)
                .setMediaType(2)
                .forResult(11);
    }
    @OnClick(R.id.addVideoTime)
    void addVideoTime(){
        if (!CheckStatus()){
            return;
        }
        resetValues();
        // 按时间排序
        MediaPicker.create(getActivity())
                .setMaxPickNum(9)
                .setOrderBySize(false)
                .setMediaType(2)
                .forResult(11);
    }
    @OnClick(R.id.SaveVideo)
    void SaveVideo(){
        // Refuses in order: nothing imported, then nothing compressed yet.
        if (adapter.getCount() == 0) {
            Toast.makeText(getContext(), "请先导入视频", Toast.LENGTH_LONG).show();
            return;
        }
        if (compressors.isEmpty()){
            Toast.makeText(getContext(), "请先进行压缩", Toast.LENGTH_LONG).show();
            return;
        }
        // The outcome arrives in onConsumeCallBack; the count passed is the number of compressed
        // positions.
        DataCollectionCenter.getInstance().Consume(getContext(), 19,compressors.size(),this);
    }

    public void SwitchToPerson(){
        // 获取Fragment管理器
        FragmentManager manager = getActivity().getSupportFragmentManager();
        TextView textView = getActivity().findViewById(R.id.titlebar_text);
        // 创建人物Fragment
        PersonFragment personFragment = new PersonFragment();
        textView.setText(R.string.person);
        // Fragment切换，替换content区域为人物界面
        if (manager != null) {
            try {
                manager.beginTransaction().replace(R.id.content, personFragment).commit();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConsumeCallBack(boolean success) {
        // On success the compressed items are saved; otherwise the user is sent to the person
        // screen.
        if (success){
            List<MediaEntity> items =new ArrayList<>();
            // Positions are turned into items here, on the main thread, so the worker never reads
            // the adapter.
            for (Integer index:compressors) {
                items.add((MediaEntity) adapter.getItem(index));
            }
            VideoSaveThread saveThread =new VideoSaveThread(getContext(),items,handler);
            saveThread.start();
            // Until the what=2 message, compressing, importing and leaving are refused.
            status = Status.Save;
        }
        else {
            SwitchToPerson();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes temp outputs, so compressed files that were not saved do not outlive the
        // fragment.
        FileUtils.DeleteTempFile(mActivity);
    }

    /**
     * Empties the list and forgets compressed positions together, since those positions would
     * point at removed rows.
     */
    private void resetValues(){
        adapter.remove();
        adapter.notifyDataSetChanged();
        compressors.clear();
        FileUtils.DeleteTempFile(mActivity);
    }

    @Override
    public boolean handleMessage(Message message) {
        if(message.what==1){
            // The holder belongs to the row that was compressed, identified by arg2.
            VideoAdapter.ItemViewHolder holder = adapter.getHolder(message.arg2);
            if (message.arg1==1){
                MediaEntity videoItem= (MediaEntity)adapter.getItem(message.arg2);
                if (videoItem != null) {
                    videoItem.setAfterpath((String) message.obj);
                    File temp =new File((String)message.obj);
                    if (temp.exists()) {
                        // For a freshly opened FileInputStream, available() reports the bytes left
                        // to read, used here as the file size; try-with-resources closes the
                        // stream.
                        try (FileInputStream in = new FileInputStream(temp)) {
                            videoItem.setAftersize(in.available());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Records the position so SaveVideo and onConsumeCallBack know this row has
                    // output.
                    compressors.add(message.arg2);
                    holder.videobtn.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    status =Status.None;
                    // Closes now only if 5 seconds already passed; otherwise the timer closes it.
                    if (mMaterialDialog != null && mMaterialDialog.isShowing() && mIsCompleteMinAnimation) {
                        mMaterialDialog.dismiss();
                        Toast.makeText(mActivity,"压缩完成",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // No item at that position: clicks are accepted again, but nothing is
                    // recorded.
                    status =Status.None;
                }
            } else {
                // The compression failed: the screen takes clicks again and the dialog closes.
                status =Status.None;
                if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                    mMaterialDialog.dismiss();
                    Toast.makeText(mActivity,"压缩失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(message.what==2){
            if(message.arg1==0){
                Toast.makeText(mActivity, "保存完成", Toast.LENGTH_LONG).show();
                // 从大到小删除，避免前面的删除使后面的位置错位
                Collections.sort(compressors, Collections.reverseOrder());
                // With positions [1, 3], 3 is removed before 1; removing 1 first would shift the
                // old 3 to 2.
                for (Integer index:compressors) {
                    adapter.remove(index);
                }
                adapter.notifyDataSetChanged();
                compressors.clear();
                // Saved copies are done, so the temp outputs are deleted.
                FileUtils.DeleteTempFile(mActivity);
            }
            else {
                Toast.makeText(mActivity, "保存失败，请点击-设置-应用权限-打开应用所需权限", Toast.LENGTH_LONG).show();
            }
            // Set for either branch, which ends the Save state and lets clicks through.
            status =Status.Saved;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
    /**
     * Returns false, with a toast, while a compression or save is running; callers must stop when
     * it does.
     */
    public boolean CheckStatus(){
        if(status ==Status.Compressor){
            Toast.makeText(getContext(), "正在压缩，请稍后", Toast.LENGTH_LONG).show();
            return false;
        }
        else if(status ==Status.Save){
            Toast.makeText(getContext(), "正在保存，请稍后", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK&&data!=null){
            List<MediaEntity> selectList = data.getParcelableArrayListExtra("select_result");
            // The new selection replaces the whole list, so old compressed positions are dropped.
            adapter.remove();
            for (MediaEntity item:selectList) {
                adapter.insert(item);
            }
            adapter.notifyDataSetChanged();
            compressors.clear();
        }
    }

    /**
     * Returns true, with a toast, when work is in progress: compressing, a dialog still showing,
     * or saving; false means nothing blocks.
     */
    public boolean checkSheetBehaviour(){
        if(status != Status.Compressor && (mMaterialDialog == null || !mMaterialDialog.isShowing())){
            if (status==Status.Save){
                Toast.makeText(getContext(), "正在保存，请稍后", Toast.LENGTH_LONG).show();
                return true;
            }
            return false;
        }
        else {
            Toast.makeText(getContext(), "正在压缩，请稍后", Toast.LENGTH_LONG).show();
            return true;
        }
    }
}
