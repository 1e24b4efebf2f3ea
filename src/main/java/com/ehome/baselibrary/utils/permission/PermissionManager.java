/*
 * Holds one runtime permission request built with chained setters. request() drops the permissions
 * already granted and then does one of three things: reports onGranted at once, hands the
 * permissions that need a rationale to the listener, or asks the system. The system's answer
 * arrives in the activity's onRequestPermissionsResult, which has to pass it to onPermissionResult
 * on this same instance, so the caller keeps the object returned by request(). setIsPositive
 * returns void, so it must be called apart from the chain and before request().
 */
package com.ehome.baselibrary.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request built fluently:
 * with(activity).addRequestCode(code).permissions(...).setPermissionsListener(l).request().
 * The activity forwards onRequestPermissionsResult for that code to onPermissionResult.
 */
public class PermissionManager {

    private final Activity activity;
    private int requestCode;
    /**
     * Empty by default, so a request with no permissions set reports onGranted immediately.
     */
    private String[] permissions = new String[0];
    private PermissionListener listener;
    /**
     * After showing the rationale to the user, a caller can set this to true and call request()
     * again, which sends the request to the system.
     */
    private boolean isPositive = false;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionManager permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManager setPermissionsListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * True asks the system even when a rationale would otherwise be shown first.
     */
    public void setIsPositive(boolean isPositive) {
        this.isPositive = isPositive;
    }

    /**
     * Reports onGranted when everything is granted already. Otherwise reports onShowRationale when
     * a rationale is due (unless positive), or asks the system.
     */
    public PermissionManager request() {
        List<String> denied = getDenied(permissions);
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return this;
        }
        if (!isPositive) {
            List<String> rationale = new ArrayList<>();
            for (String permission : denied) {
                // This is true for a permission the user has refused before without blocking
                // further prompts.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationale.add(permission);
                }
            }
            if (!rationale.isEmpty()) {
                if (listener != null) {
                    listener.onShowRationale(rationale.toArray(new String[rationale.size()]));
                }
                // While any rationale is pending, nothing is sent to the system, not even the
                // denied permissions that need no rationale.
                return this;
            }
        }
        // Only the still-denied permissions are sent: asking for CAMERA and storage while CAMERA
        // is already granted requests only storage.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        return this;
    }

    /**
     * The system's answer, forwarded from onRequestPermissionsResult.
     */
    public void onPermissionResult(String[] permissions, int[] grantResults) {
        // Empty results, which the system returns when the request is interrupted, count as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // A single refusal makes the whole request denied.
                granted = false;
            }
        }
        if (listener == null) {
            return;
        }
        if (granted) {
            listener.onGranted();
        } else {
            listener.onDenied();
        }
    }

    private List<String> getDenied(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
