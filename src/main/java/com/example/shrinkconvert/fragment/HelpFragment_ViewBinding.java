/*
 * Fills HelpFragment's four view fields from the inflated view when ButterKnife.bind runs, and
 * sets them back to null on unbind.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.shrinkconvert.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  public HelpFragment_ViewBinding(HelpFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and it
    // names the field in the exception message.
    target.chatInput = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'chatInput'", EditText.class);
    target.ChatScrollView = Utils.findRequiredViewAsType(source, R.id.ChatScrollView, "field 'ChatScrollView'", ScrollView.class);
    target.chatSendButton = Utils.findRequiredViewAsType(source, R.id.chat_send_button, "field 'chatSendButton'", ImageButton.class);
    target.ChatScrollViewLayout = Utils.findRequiredViewAsType(source, R.id.ChatScrollViewLayout, "field 'ChatScrollViewLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;



    target.chatInput = null;
    target.ChatScrollView = null;
    target.chatSendButton = null;
    target.ChatScrollViewLayout = null;
  }
}
