// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: only the members the app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or all of the permissions are granted; all tells which. */
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one of them may not be asked for again. */
    void onDenied(List<String> permissions, boolean never);
}
