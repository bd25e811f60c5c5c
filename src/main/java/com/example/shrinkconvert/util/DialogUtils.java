/*
 * Builds a busy dialog from a vertical layout that holds a square Lottie view with no animation
 * set above a centred title. The same title also goes in the dialog's title bar. getInstance
 * lazily creates one shared instance under a lock. The instance keeps no state, so any Activity
 * can use it.
 */
package com.example.shrinkconvert.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.airbnb.lottie.LottieAnimationView;

/**
 * 处理中的对话框: 动画 (占位, 没有动画文件) 加标题, 不可取消
 */
public class DialogUtils {
    /**
     * Created on first use by getInstance; there are no fields, so sharing it carries no state
     * between callers.
     */
    private static DialogUtils sInstance;

    private DialogUtils() {
    }

    public static synchronized DialogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtils();
        }
        return sInstance;
    }

    public MaterialDialog createCustomAnimationDialog(Activity activity, String title) {
        // Converts 120 dp to pixels for the square animation view; at density 2.0 this is 240 px.
        int size = (int) (120 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        LottieAnimationView animationView = new LottieAnimationView(activity);
        layout.addView(animationView, new LinearLayout.LayoutParams(size, size));

        TextView textView = new TextView(activity);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
        dialog.title(null, title);
        DialogCustomViewExtKt.customView(dialog, null, layout, false, false, false, false);
        // Back presses and taps outside do not close the dialog, so the caller must dismiss it
        // when the work ends.
        dialog.cancelable(false);
        return dialog;
    }
}
