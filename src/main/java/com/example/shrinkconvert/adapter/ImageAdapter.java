/*
 * Feeds a list-style view with one row per MediaEntity, each showing an image loaded from the
 * entity's path and a size text formatted from its after-size value. The list handed to the
 * constructor is kept as is, so insert, remove and the caller's own changes all act on that same
 * list. None of them notify the view, so the caller calls notifyDataSetChanged afterwards. getView
 * inflates or reuses a row and keeps a holder in the row's tag; refreshView then fills that holder
 * for the position.
 */
package com.example.shrinkconvert.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.shrinkconvert.R;
import com.wlf.mediapick.entity.MediaEntity;
import com.wlf.mediapick.utils.MediaUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 将选择的照片显示到图片选择器里
 */
public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor's argument; if null is passed, getCount reports zero rows.
     */
    private List<MediaEntity> mDatas=new ArrayList<>();


    public ImageAdapter(final Context mContext, List<MediaEntity> mDatas) {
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
     * Clears every entry rather than removing a single one.
     */
    public void remove(){
        mDatas.clear();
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
        // The position doubles as the id, so an item's id changes when entries before it are added
        // or cleared.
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

    protected View createViewFromResource(int position, View convertView, ViewGroup parent) throws FileNotFoundException {
        View view;
        ItemViewHolder holder;
        // A new row is inflated only when there is no view to reuse; its holder is cached in the
        // tag so reused rows skip the findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) convertView.getTag();
        }

        refreshView(holder, position);
        return view;
    }

    private void refreshView(ItemViewHolder holder, int pos) throws FileNotFoundException {
        // 重置Holder的状态以适用于ListView的缓存机制

        final MediaEntity mediaEntity = (MediaEntity) getItem(pos);
        // Glide fits the image to 256 by 256 pixels with centre cropping; a failed load shows
        // R.drawable.icon, and the fallback shows the same icon when the path is null.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).asDrawable().error(R.drawable.icon).load(mediaEntity.getPath()).fallback(R.drawable.icon).override(256,256).centerCrop();
        drawableRequestBuilder.into(holder.image);

        holder.size.setText( MediaUtils.formatFileSize(mediaEntity.getAftersize(),false));
    }

    private static class ItemViewHolder {
        public final ImageView image;
        public final TextView size;

        ItemViewHolder(View view) {
            image =  view.findViewById(R.id.item_img);
            size = view.findViewById(R.id.item_size);
        }
    }
}
