/*
 * Hosts the feature pages in the content container, under the title bar. onCreate initialises
 * FragmentManagement with this activity before asking it about app shortcuts; an image-to-PDF
 * shortcut sets the title. When DataCollectionCenter reports a new version, a dialog offers to
 * update. Back presses go to FragmentManagement, and activity results go to whatever fragment is
 * in content at that moment.
 */
package com.example.shrinkconvert.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.shrinkconvert.R;
import com.example.shrinkconvert.fragment.FragmentManagement;
import com.example.shrinkconvert.fragment.ImageToPdfFragment;
import com.example.shrinkconvert.model.DataCollectionCenter;

/**
 * 主界面: 标题栏 titlebar_text 和内容区 content, 功能页由 FragmentManagement 切换.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        FragmentManagement.getInstance().Init(this);
        // Only the image-to-PDF shortcut changes the title; any other page keeps the layout's
        // title.
        if (FragmentManagement.getInstance().checkForAppShortcutClicked() instanceof ImageToPdfFragment) {
            ((TextView) findViewById(R.id.titlebar_text)).setText(R.string.images_to_pdf);
        }
        if (DataCollectionCenter.getInstance().CheckVersion()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示：")
                    .setMessage("发现新版本,是否更新?")
                    .setPositiveButton("更新", (dialog, which) -> DataCollectionCenter.getInstance().UpdateApp(this))
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back handling is left entirely to
        // FragmentManagement.
        FragmentManagement.getInstance().handleBackPressed();
    }

    // 文件选择和图片选择都由本界面发起, 结果转交给当前的功能页
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no fragment is in content, the result is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
