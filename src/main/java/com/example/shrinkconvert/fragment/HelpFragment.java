/*
 * Builds a help screen laid out as a chat. Message bubbles are inflated from layouts and appended
 * to ChatScrollViewLayout, and each append is followed by a delayed scroll to the bottom.
 * onCreateView binds the views and sets handler and lasttime, then adds one system message and the
 * first menu of canned options. Clicking an option appends another option bubble, opens the
 * permission screen, or replaces this screen with PersonFragment. Opening the screen also clears
 * the new-message flag in FragmentManagement that HomeFragment reads.
 */
package com.example.shrinkconvert.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.shrinkconvert.R;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.model.User;
import com.example.shrinkconvert.util.DateUtil;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HelpFragment extends Fragment {
    /**
     * Created in onCreateView on the thread that runs it. UpdateScrollView posts its scroll
     * through this handler from the Timer thread, because Android views may only be touched on the
     * UI thread.
     */
    Handler handler = null;
    @BindView(R.id.chat_input)
    EditText chatInput;
    @BindView(R.id.ChatScrollView)
    ScrollView ChatScrollView;
    @BindView(R.id.chat_send_button)
    ImageButton chatSendButton;
    @BindView(R.id.ChatScrollViewLayout)
    LinearLayout ChatScrollViewLayout;
    /**
     * Set in onAttach and passed as the Activity when the third option opens the permission
     * screen.
     */
    private Activity mActivity;
    private User user;
    /**
     * Time of the last system message, from DateUtil.getCurrentDate. UpdateSysMsg compares it with
     * the current time to decide whether to show a time label.
     */
    private long lasttime = 0;

    /**
     * Filled at the end of onCreateView, after UpdateAutoMsg(0). That is early enough because the
     * list is read only from a click listener.
     */
    List<String> permissions = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * Order matters here. handler and lasttime must be set before the first UpdateSysMsg and
     * UpdateScrollView calls below, because both read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        ButterKnife.bind(this, view);
        handler = new Handler();
        lasttime = DateUtil.getCurrentDate();
        user = DataCollectionCenter.getInstance().LoadUser();
        chatInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places the cursor after the scroll is scheduled.
                UpdateScrollView();
                return false;
            }
        });
        chatSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int length = chatInput.getText().length();
            }
        });
        // Clears the flag that makes HomeFragment.onViewCreated relabel its help card.
        FragmentManagement.getInstance().setHasnewmsg(false);
        UpdateSysMsg();
        UpdateAutoMsg(0);
        UpdateScrollView();
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        return view;
    }

    public void UpdateSysMsg() {
        boolean newsession = false;
        long msgtime = lasttime;
        long nowtime = DateUtil.getCurrentDate();
        lasttime = nowtime;
        // Both differences must be at most 180, which tests the absolute gap. For example, with
        // lasttime 1000 and now 1100 the differences are 100 and -100, so it is the same session
        // and no time is shown; with now 1200 the gap is 200, so it is a new session. On the call
        // from onCreateView, lasttime was set just before, so no time appears.
        if (nowtime - msgtime <= 180L && msgtime - nowtime <= 180L) {
            newsession = false;
        } else {
            newsession = true;
        }
        // The view is inflated with a null parent, so the root layout_ attributes of
        // chat_left_item are ignored and addView gives the bubble default layout params.
        View chat_left_item = LayoutInflater.from(getContext()).inflate(R.layout.chat_left_item, null);
        if (newsession) {
            TextView left_msg_time = chat_left_item.findViewById(R.id.left_msg_time);
            left_msg_time.setVisibility(View.VISIBLE);
            String time = DateUtil.getDateToHourMinString(nowtime);
            left_msg_time.setText(time);
        }
        TextView left_chat_item_msg = chat_left_item.findViewById(R.id.left_chat_item_msg);
        left_chat_item_msg.setText("如保存失败，请检查应用存储权限或联系Q:100000000");
        ChatScrollViewLayout.addView(chat_left_item);
        UpdateScrollView();
    }

    /**
     * Scrolls to the bottom after 300 ms, which gives a just-added item time to be laid out. Each
     * call starts a new Timer thread, which ends after its one task, and the scroll is posted back
     * through handler to the thread that created it in onCreateView.
     */
    public void UpdateScrollView() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }, 300);
    }

    /**
     * Appends one bubble of canned options and picks which children of chat_left_auto_Scrol are
     * visible by index: type 0 shows 0 to 3, type 1 shows 4 to 6, and type 2 shows 7 and 8. Any
     * other type leaves the layout's own visibilities. Every child must be a TextView, or the cast
     * throws. Earlier bubbles keep their listeners, so clicking an old option appends again.
     */
    public void UpdateAutoMsg(int type) {
        View chat_left_auto_item = LayoutInflater.from(getContext()).inflate(R.layout.chat_left_auto_item, null);
        LinearLayout chat_left_auto_Scrol = chat_left_auto_item.findViewById(R.id.chat_left_auto_Scrol);
        switch (type) {
            case 0: {
                for (int i = 0; i < chat_left_auto_Scrol.getChildCount(); i++) {
                    TextView view = (TextView) chat_left_auto_Scrol.getChildAt(i);
                    if (i <= 3) {
                        view.setVisibility(View.VISIBLE);
                        // The click is routed by id. The first option appends the type 1 bubble,
                        // the second appends the type 2 bubble, and the third opens the permission
                        // screen. A visible child matching none of these ids does nothing.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.left_auto_msg1) {
                                    UpdateAutoMsg(1);
                                }
                                if (view.getId() == R.id.left_auto_msg2) {
                                    UpdateAutoMsg(2);
                                }
                                if (view.getId() == R.id.left_auto_msg3) {
                                    //调起存储权限
                                    XXPermissions.startPermissionActivity(mActivity, permissions);
                                }
                            }
                        });
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 1: {
                for (int i = 0; i < chat_left_auto_Scrol.getChildCount(); i++) {
                    TextView view = (TextView) chat_left_auto_Scrol.getChildAt(i);
                    if (i > 3 && i <= 6) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 2: {
                for (int i = 0; i < chat_left_auto_Scrol.getChildCount(); i++) {
                    TextView view = (TextView) chat_left_auto_Scrol.getChildAt(i);
                    if (i > 6 && i <= 8) {
                        view.setVisibility(View.VISIBLE);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the child with id left_auto_msg21 acts, and it leaves this
                                // screen for PersonFragment.
                                if (view.getId() == R.id.left_auto_msg21) {
                                    SwitchToPerson();
                                }
                            }
                        });
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        ChatScrollViewLayout.addView(chat_left_auto_item);
        UpdateScrollView();
    }

    /**
     * Switches screens the same way HomeFragment.onClick does: it replaces R.id.content with a new
     * PersonFragment and sets the title bar text. A failing commit is caught and only printed.
     */
    public void SwitchToPerson() {
        Fragment personFragment = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TextView textView = getActivity().findViewById(R.id.titlebar_text);
        personFragment = new PersonFragment();
        textView.setText(R.string.person);
        if (personFragment != null && fragmentManager != null) {
            try {
                fragmentManager.beginTransaction().replace(R.id.content, personFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
