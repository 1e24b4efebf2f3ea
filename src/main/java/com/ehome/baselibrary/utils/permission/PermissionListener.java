package com.ehome.baselibrary.utils.permission;

/**
 * Outcome of a PermissionManager request.
 */
public interface PermissionListener {

    /**
     * Every permission is granted.
     */
    void onGranted();

    /**
     * The user refused at least one permission.
     */
    void onDenied();

    /**
     * The system advises explaining these permissions before asking again.
     */
    void onShowRationale(String[] permissions);
}
