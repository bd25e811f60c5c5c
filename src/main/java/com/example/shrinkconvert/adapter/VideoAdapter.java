/*
 * Backs a list-style view of video MediaEntity items. Each row shows the original video's
 * thumbnail and size and, once an after-path exists, the result's thumbnail and size; without one
 * it shows a compress button. Rows are inflated or reused through a holder kept in the view tag.
 * Every bind tags both thumbnails and the button with the row position and routes their clicks to
 * this adapter, which forwards the clicked view to the registered InnerItemOnclickListener. The
 * listener learns the row from getTag and the control from getId. Holders are also recorded per
 * position so callers can reach a row's views through getHolder.
 */
package com.example.shrinkconvert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shrinkconvert.R;
import com.example.shrinkconvert.util.ImageUtils;
import com.wlf.mediapick.entity.MediaEntity;
import com.wlf.mediapick.utils.MediaUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频压缩显示
 */
public class VideoAdapter extends BaseAdapter implements View.OnClickListener {
    private InnerItemOnclickListener mListener=null;
    private Context mContext;
    private List<MediaEntity> mDatas=new ArrayList<>();

    /**
     * Maps each position to the holder last bound for it; an entry is replaced when its position
     * is bound again, and a reused holder can appear under more than one position.
     */
    private Map<Integer, ItemViewHolder> mholder=new HashMap<>();



    public VideoAdapter(final Context mContext, List<MediaEntity> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;

    }

    public Context getContext(){
        return mContext;
    }
    public void insert(MediaEntity mediaEntity){
        mDatas.add(mediaEntity);
    }

    /**
     * Removes the entry at index p and shifts later entries down, so tags and holders recorded for
     * later rows stay one too high until the view is rebound.
     */
    public void remove(int p){
        mDatas.remove(p);
    }
    public void remove(){
        mDatas.clear();
    }
    public ItemViewHolder getHolder(int pos){
        // Returns null for a position that has not been bound yet.
        return mholder.get(pos);
    }
    public List<MediaEntity> getmDatas() {
        return mDatas;


    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            view = createViewFromResource(position, convertView, parent);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is registered.
        if (mListener!=null)
            mListener.itemClick(v);

    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener itemOnClickListener){
        this.mListener=itemOnClickListener;
    }
    public interface InnerItemOnclickListener{
        void itemClick(View view);
    }

    protected View createViewFromResource(int position, View convertView, ViewGroup parent) throws FileNotFoundException {
        View view;
        ItemViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.video_item, null);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Tags and the listener are set on every bind, not only at inflation, so a reused row
        // reports its current position; for example, a row moved from position 2 to 9 reports 9.
        holder.video_old.setTag(position);
        holder.video_old.setOnClickListener(this);
        holder.video_new.setTag(position);
        holder.video_new.setOnClickListener(this);
        holder.videobtn.setTag(position);
        holder.videobtn.setOnClickListener(this);
        mholder.put(position,holder);
        refreshView(holder, position);
        return view;
    }

    private void refreshView(ItemViewHolder holder, int pos) throws FileNotFoundException {
        // 重置Holder的状态以适用于ListView的缓存机制

        final MediaEntity item = (MediaEntity) getItem(pos);
        if (item!=null&&item.getPath()!=null) {
            holder.video_old.setImageBitmap(ImageUtils.getVideoThumbnail(item.getPath()));
        }

        // A size of zero or less shows empty text, so a reused row does not keep the previous
        // row's size.
        if (item.getSize()>0){
            holder.video_old_size.setText(MediaUtils.formatFileSize(item.getSize(),false));
        }else {
            holder.video_old_size.setText("");
        }

        // A non-null after-path means a result exists, so its thumbnail is shown; otherwise that
        // slot is hidden and the compress button is shown. For example, an after-path of null with
        // an after-size of 0 leaves only the button, with the new-size text gone.
        if (item.getAfterpath()!=null){
            holder.video_new.setVisibility(View.VISIBLE);
            holder.video_new.setImageBitmap(ImageUtils.getVideoThumbnail(item.getAfterpath()));
        }else {
            holder.videobtn.setVisibility(View.VISIBLE);
            holder.video_new.setVisibility(View.GONE);
        }
        if (item.getAftersize()>0) {
            holder.video_new_size.setVisibility(View.VISIBLE);
            holder.video_new_size.setText(MediaUtils.formatFileSize(item.getAftersize(), false));
        }else {
            holder.video_new_size.setText("");
            holder.video_new_size.setVisibility(View.GONE);
        }
    }

    public static class ItemViewHolder {
        public final ImageView video_old;
        public final TextView video_old_size;
        public final ImageView video_new;
        public final TextView video_new_size;
        public final ImageButton videobtn;

        ItemViewHolder(View view) {
            video_old =  view.findViewById(R.id.video_old);
            video_old_size =  view.findViewById(R.id.video_old_size);
            video_new = view.findViewById(R.id.video_new);
            video_new_size = view.findViewById(R.id.video_new_size);
            videobtn = view.findViewById(R.id.video_compressor);
        }
    }
}
