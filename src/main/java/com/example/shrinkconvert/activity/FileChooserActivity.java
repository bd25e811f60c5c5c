/*
 * Lists files of the kind named by the "type" extra and returns the tapped one to the caller.
 * onCreate passes showFiles to PopulateBottomSheetList as the callback for the paths it finds, so
 * the screen stays blank until that callback runs. showFiles then shows either a centred empty
 * message or a list of file names. A tap sets RESULT_OK with the full path under "path" and
 * finishes.
 */
package com.example.shrinkconvert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.shrinkconvert.util.DirectoryUtils;
import com.example.shrinkconvert.util.FileUtils;
import com.example.shrinkconvert.util.PopulateBottomSheetList;

import java.util.ArrayList;

/**
 * 文件选择: 列出 "type" 类的文件, 点中的文件以 "path" 返回
 */
public class FileChooserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择文件");
        String type = getIntent().getStringExtra("type");
        new PopulateBottomSheetList(this::showFiles, new DirectoryUtils(this), type).execute();
    }

    private void showFiles(final ArrayList<String> paths) {
        if (paths.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到文件");
            empty.setGravity(Gravity.CENTER);
            setContentView(empty);
            return;
        }
        // names matches paths index for index, so the click position below maps straight back to
        // the full path.
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(FileUtils.getFileName(path));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The result carries the full path, not the shown name.
            setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position)));
            finish();
        });
        setContentView(listView);
    }
}
