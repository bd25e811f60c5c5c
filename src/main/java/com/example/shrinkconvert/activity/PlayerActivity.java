/*
 * Plays the video at the "url" extra with standard media controls and shows the "size" extra as
 * text; both are read from the starting intent as they are.
 */
package com.example.shrinkconvert.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.shrinkconvert.R;

/**
 * 播放 "url" 指定的视频, 显示 "size"
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        setTitle("视频播放");

        TextView sizeView = findViewById(R.id.player_size);
        // A missing "size" extra shows as the word null after the label, because string
        // concatenation turns null into "null".
        sizeView.setText("视频大小:" + getIntent().getStringExtra("size"));

        VideoView videoView = findViewById(R.id.player_video);
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        videoView.setMediaController(new MediaController(this));
        // Playback starts at once, without waiting for a tap.
        videoView.start();
    }
}
