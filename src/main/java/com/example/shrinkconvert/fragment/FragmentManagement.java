/*
 * A process-wide singleton that HomeActivity sets up through Init and then uses to pick the first
 * screen and to handle back presses. checkForAppShortcutClicked and handleBackPressed both
 * dereference mContext, so Init has to run first. On the home screen, a first back press opens a
 * two-second exit window and a second press inside it finishes the activity and ends the process.
 * On the listed tool screens, back first closes an open bottom sheet; otherwise the back stack is
 * popped or home is restored.
 */
package com.example.shrinkconvert.fragment;

import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.shrinkconvert.R;
import com.example.shrinkconvert.activity.HomeActivity;
import com.example.shrinkconvert.model.RetrofitManager;
import com.example.shrinkconvert.util.Constants;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentManagement {
    private HomeActivity mContext;
    private Handler handler = null;
    private boolean hasnewmsg=false;
    private static FragmentManagement sInstance;
    /**
     * Static flag that is true only during the two-second window after a first back press on home;
     * the scheduled task clears it.
     */
    private static Boolean isExit = false;
    private static Timer tExit = null;


    /**
     * Checks, locks, then checks again, so only the first call constructs the instance.
     */
    public static FragmentManagement getInstance(){
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new FragmentManagement();
                }
            }
        }
        return sInstance;

    }

    public boolean isHasnewmsg() {
        return hasnewmsg;
    }

    public void setHasnewmsg(boolean hasnewmsg) {
        this.hasnewmsg = hasnewmsg;
    }

    public Handler getHandler() {
        return handler;
    }

    public void Init(HomeActivity activity) {
        this.mContext =  activity;
        // Handler() with no arguments uses the calling thread's Looper, so Init must run on a
        // thread that has one, such as the main thread.
        handler = new Handler();
    }


    public Fragment checkForAppShortcutClicked() {
        // check if shortcut was clicked
        Fragment fragment = new HomeFragment();
        if (mContext.getIntent().getAction() != null) {

            switch (Objects.requireNonNull(mContext.getIntent().getAction())) {
                case Constants.ACTION_SELECT_IMAGES:
                    fragment = new ImageToPdfFragment();
                    break;

            }
        }

        // check if images were shared externally
        if (areImagesReceived()) {
            // switch to imagetopdf fragment
            fragment = new ImageToPdfFragment();
        }

        // start the desired fragment
        mContext.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        return fragment;
    }

    /**
     * Every path returns false, so the work is done through the calls it makes. A tool screen that
     * closes its bottom sheet returns before handleBackStackEntry, so that press only closes the
     * sheet.
     */
    public boolean handleBackPressed(){
        // do required action here
        Fragment fragment = mContext.getSupportFragmentManager().findFragmentById(R.id.content);
        // if current fragment is home fragment
        if (fragment instanceof HomeFragment) {
            if (!isExit) {
                isExit = true;
                // Cancels any earlier timer so that only one reset task is pending.
                if (tExit != null) {
                    tExit.cancel();
                }
                // Example: back at 0 s shows the toast; back at 1.5 s finishes and exits; back at
                // 3 s finds the flag cleared and opens a new window.
                tExit = new Timer();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        isExit = false;
                    }
                };
                Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                tExit.schedule(task, 2000);// 如果2秒钟内没有再次点击返回，则将执行task

            } else {
                mContext.finish();
                System.exit(0);
            }
        } else if (fragment instanceof MergeFilesFragment) {
            if (((MergeFilesFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof PdfToImageFragment) {
            if (((PdfToImageFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof SplitFilesFragment) {
            if (((SplitFilesFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof CompressFragment) {
            if (((CompressFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof TextToPdfFragment) {
            if (((TextToPdfFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof WaterToPdfFragment) {
            if (((WaterToPdfFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof WordToPdfFragment) {
            if (((WordToPdfFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof ExcelToPdfFragment) {
            if (((ExcelToPdfFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof PPTToPdfFragment) {
            if (((PPTToPdfFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof PdfFilesFragment) {
            if (((PdfFilesFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof ImageFragment) {
            if (((ImageFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        } else if (fragment instanceof VideoFragment) {
            if (((VideoFragment) fragment).checkSheetBehaviour()) {
                return false;
            }
        }
        // Home also reaches here; with an empty back stack and home showing, handleBackStackEntry
        // changes nothing.
        handleBackStackEntry();
        return false;
    }

    // used to handle backstack entry
    private void handleBackStackEntry() {
        // With entries, the title is set to the top entry's name before that entry is popped; with
        // 2 entries, entry 1's name is shown and entry 1 is removed.
        int count = mContext.getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {

            FragmentManager.BackStackEntry backEntry = mContext.getSupportFragmentManager().getBackStackEntryAt(count - 1);
            String str = backEntry.getName();

            ((TextView) mContext.findViewById(R.id.titlebar_text)).setText(str);
            mContext.getSupportFragmentManager().popBackStack();

        } else {
            if (mContext.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment) {

            } else {
                // With an empty stack on any other screen, back replaces it with HomeFragment and
                // restores the app-name title.
                HomeFragment fragment = new HomeFragment();
                mContext.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
                ((TextView) mContext.findViewById(R.id.titlebar_text)).setText(R.string.app_name);
            }

        }
    }


    private boolean areImagesReceived() {
        String type = mContext.getIntent().getType();
        return type != null && type.startsWith("image/");
    }
}
