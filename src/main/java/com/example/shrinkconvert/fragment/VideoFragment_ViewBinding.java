/*
 * Connects the fragment's annotated fields and click methods to the inflated layout. The
 * constructor looks up each required view by id, stores it in the matching fragment field, and for
 * the three buttons attaches click listeners that call addVideoSize, addVideoTime and SaveVideo.
 * unbind clears those fields and detaches the listeners, and may run only once.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.shrinkconvert.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  private View addVideoSizeView;
  private View addVideoTimeView;
  private View saveVideoView;

  /**
   * Must run on the UI thread after inflation; a view missing from the layout makes the required
   * lookups throw.
   */
  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.addVideoSize, "field 'addVideoSize' and method 'addVideoSize'");
    target.addVideoSize = Utils.castView(view, R.id.addVideoSize, "field 'addVideoSize'", Button.class);
    addVideoSizeView = view;
    // The debouncing listener drops a click that arrives while one is being handled, so one tap
    // calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addVideoSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.addVideoTime, "field 'addVideoTime' and method 'addVideoTime'");
    target.addVideoTime = Utils.castView(view, R.id.addVideoTime, "field 'addVideoTime'", Button.class);
    addVideoTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addVideoTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.SaveVideo, "field 'SaveVideo' and method 'SaveVideo'");
    target.SaveVideo = Utils.castView(view, R.id.SaveVideo, "field 'SaveVideo'", Button.class);
    saveVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SaveVideo();
      }
    });
    // Views without a click method are only looked up and typed.
    target.videoList = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'videoList'", ListView.class);
    target.textbitrate = Utils.findRequiredViewAsType(source, R.id.textbitrate, "field 'textbitrate'", TextView.class);
    target.seekBarbitrate = Utils.findRequiredViewAsType(source, R.id.seekBarbitrate, "field 'seekBarbitrate'", SeekBar.class);
    target.textfarme = Utils.findRequiredViewAsType(source, R.id.textfarme, "field 'textfarme'", TextView.class);
    target.seekBarframe = Utils.findRequiredViewAsType(source, R.id.seekBarframe, "field 'seekBarframe'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // A second call finds the target cleared and throws instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addVideoSize = null;
    target.addVideoTime = null;
    target.SaveVideo = null;
    target.videoList = null;
    target.textbitrate = null;
    target.seekBarbitrate = null;
    target.textfarme = null;
    target.seekBarframe = null;

    // The button views are held here so their listeners, which reference the fragment, can be
    // removed.
    addVideoSizeView.setOnClickListener(null);
    addVideoSizeView = null;
    addVideoTimeView.setOnClickListener(null);
    addVideoTimeView = null;
    saveVideoView.setOnClickListener(null);
    saveVideoView = null;
  }
}
