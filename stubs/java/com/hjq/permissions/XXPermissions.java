// Stand-in for com.hjq.permissions.XXPermissions (permission request library, served by no
// registry): a real runtime permission request through a headless fragment, and the app's
// settings screen.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private Fragment mFragment;
    private String[] mPermissions = new String[0];

    private XXPermissions(Fragment fragment) {
        mFragment = fragment;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment);
    }

    public XXPermissions permission(String[] permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        Context context = mFragment.requireContext();
        boolean allGranted = true;
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            callback.onGranted(new ArrayList<>(Arrays.asList(mPermissions)), true);
            return;
        }
        // Added to the activity, so the answer still arrives when the asking fragment is replaced.
        PermissionFragment fragment = new PermissionFragment();
        fragment.setRequest(mPermissions, callback);
        mFragment.requireActivity().getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * This stub ignores the permissions argument and always opens the app details settings screen,
     * whereas the library can pick a settings page suited to the permissions given.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
