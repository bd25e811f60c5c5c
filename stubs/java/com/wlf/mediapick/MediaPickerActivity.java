// Stand-in for com.wlf.mediapick.MediaPickerActivity (media picker library, served by no registry):
// lists the images or videos on external storage, ordered by size or by date, lets the user tick
// up to the maximum and returns them in tick order under "select_result". Views built in code.
package com.wlf.mediapick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.wlf.mediapick.entity.MediaEntity;
import com.wlf.mediapick.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaPickerActivity extends Activity {
    private static final String[] IMAGE_EXTS = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};
    private static final String[] VIDEO_EXTS = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov"};

    private int mMaxPickNum;
    private List<File> mFiles = new ArrayList<>();
    // positions in the order they were ticked
    private List<Integer> mSelected = new ArrayList<>();
    private ListView mListView;
    private Button mOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxPickNum = getIntent().getIntExtra(MediaPicker.EXTRA_MAX_PICK_NUM, 9);
        boolean orderBySize = getIntent().getBooleanExtra(MediaPicker.EXTRA_ORDER_BY_SIZE, false);
        int mediaType = getIntent().getIntExtra(MediaPicker.EXTRA_MEDIA_TYPE, 1);
        setTitle(mediaType == 2 ? "选择视频" : "选择图片");

        scan(Environment.getExternalStorageDirectory(), mediaType == 2 ? VIDEO_EXTS : IMAGE_EXTS, true);
        if (orderBySize) {
            // 大的在前
            Collections.sort(mFiles, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.length(), a.length());
                }
            });
        } else {
            // 新的在前
            Collections.sort(mFiles, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        List<String> labels = new ArrayList<>();
        for (File file : mFiles) {
            labels.add(file.getName() + "  " + MediaUtils.formatFileSize(file.length(), false));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mOkButton = new Button(this);
        mOkButton.setText("确定(0)");
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        root.addView(mOkButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the ListView has already toggled the tick
                if (mListView.isItemChecked(position)) {
                    if (mSelected.size() >= mMaxPickNum) {
                        Toast.makeText(MediaPickerActivity.this, "最多选择" + mMaxPickNum + "个", Toast.LENGTH_SHORT).show();
                        mListView.setItemChecked(position, false);
                        return;
                    }
                    mSelected.add(position);
                } else {
                    mSelected.remove(Integer.valueOf(position));
                }
                mOkButton.setText("确定(" + mSelected.size() + ")");
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void scan(File dir, String[] exts, boolean top) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (child.isDirectory()) {
                // hidden folders and the apps' private Android/ folder are not media
                if (!name.startsWith(".") && !(top && name.equals("Android"))) {
                    scan(child, exts, false);
                }
            } else {
                String lower = name.toLowerCase(Locale.US);
                for (String ext : exts) {
                    if (lower.endsWith(ext)) {
                        mFiles.add(child);
                        break;
                    }
                }
            }
        }
    }

    private void finishWithResult() {
        ArrayList<MediaEntity> result = new ArrayList<>();
        for (int i = 0; i < mSelected.size(); i++) {
            File file = mFiles.get(mSelected.get(i));
            result.add(new MediaEntity(file.getAbsolutePath(), file.getName(), file.length(), i + 1));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(MediaPicker.EXTRA_SELECT_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
