/*
 * Stand-in for the XXPermissions library's callback (com.hjq.permissions), which no registry
 * serves: only the members that this app calls.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * The permissions that were granted; all is true when none was denied.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * The permissions that were denied; never is true when the system won't ask for one again.
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
