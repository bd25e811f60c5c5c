// Stand-in for com.wlf.mediapick.MediaPicker (media picker library, served by no registry):
// only the members this app calls.
package com.wlf.mediapick;

import android.app.Activity;
import android.content.Intent;

import com.wlf.mediapick.entity.MediaEntity;

import java.util.List;

public class MediaPicker {
    static final String EXTRA_MAX_PICK_NUM = "max_pick_num";
    static final String EXTRA_ORDER_BY_SIZE = "order_by_size";
    static final String EXTRA_MEDIA_TYPE = "media_type";
    static final String EXTRA_SELECT_RESULT = "select_result";

    private Activity mActivity;
    private int mMaxPickNum = 9;
    private boolean mOrderBySize = false;
    private int mMediaType = 1;

    private MediaPicker(Activity activity) {
        mActivity = activity;
    }

    public static MediaPicker create(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker setMaxPickNum(int maxPickNum) {
        mMaxPickNum = maxPickNum;
        return this;
    }

    public MediaPicker setOrderBySize(boolean orderBySize) {
        mOrderBySize = orderBySize;
        return this;
    }

    // 1 images, 2 videos
    public MediaPicker setMediaType(int mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(mActivity, MediaPickerActivity.class);
        intent.putExtra(EXTRA_MAX_PICK_NUM, mMaxPickNum);
        intent.putExtra(EXTRA_ORDER_BY_SIZE, mOrderBySize);
        intent.putExtra(EXTRA_MEDIA_TYPE, mMediaType);
        mActivity.startActivityForResult(intent, requestCode);
    }

    public static List<MediaEntity> obtainMediaResults(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_SELECT_RESULT);
    }
}
