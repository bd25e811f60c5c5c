/*
 * Provides one lazily created shared instance, through a synchronized getter, that hides the soft
 * keyboard for whatever view has focus in the given Activity.
 */
package com.example.shrinkconvert.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Holds no state, so the shared instance can be used from any Activity.
 */
public class StringUtils {
    private static StringUtils sInstance;

    private StringUtils() {
    }

    public static synchronized StringUtils getInstance() {
        if (sInstance == null) {
            sInstance = new StringUtils();
        }
        return sInstance;
    }

    /**
     * 收起软键盘 (没有焦点视图时不做任何事)
     */
    public void hideKeyboard(Activity activity) {
        // The window token comes from the focused view; when nothing has focus the method does
        // nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 requests a plain hide with no conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
