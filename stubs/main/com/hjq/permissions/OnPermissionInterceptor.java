/*
 * Stand-in for the XXPermissions library's interceptor (com.hjq.permissions), which no registry
 * serves: only the members that this app calls.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public interface OnPermissionInterceptor {
    /**
     * By default the request goes straight to the system.
     */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
    }
}
