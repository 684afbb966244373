/*
 * A process-wide singleton that maps request codes to permission callbacks and routes the results
 * from PermissionsActivity to them. On Android M and later, requestPermission launches the
 * activity and registers the callback. The activity then reports through notifyGranted,
 * notifyRationale or notifyDenied, and removes the entry when it is destroyed. On older versions
 * the callback is told "granted" at once. All access is synchronized on the instance.
 */
package com.zenritec.horoscope.activity.permission;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

public class PermissionRequestManager {
    private static PermissionRequestManager instance;
    /**
     * Keyed by request code. Registering a code that is already present replaces its callback, so
     * concurrent requests need distinct codes.
     */
    private final SparseArray<PermissionCallback> callbacks = new SparseArray<PermissionRequestManager.PermissionCallback>();

    private PermissionRequestManager() {
    }

    public static synchronized PermissionRequestManager getInstance() {
        if (instance == null) {
            instance = new PermissionRequestManager();
        }

        return instance;
    }

    synchronized void removeCallback(int requestCode) {
        this.callbacks.remove(requestCode);
    }

    public synchronized void requestPermission(Context context, String permission,
                                               int requestCode, PermissionCallback callback) {
        // Runtime permissions exist only from M onward; below that, install-time grants are
        // treated as granted without opening any screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsActivity.start(context, requestCode, permission);
            // startActivity only queues the launch, so a call from the main thread registers the
            // callback before the activity's onCreate can report a result.
            this.callbacks.append(requestCode, callback);
        } else {
            callback.onGranted();
        }

    }

    synchronized void notifyGranted(int requestCode) {
        // A code with no callback, for example one already removed, is ignored.
        if (this.callbacks.get(requestCode) != null) {
            this.callbacks.get(requestCode).onGranted();
        }

    }

    synchronized void notifyRationale(int requestCode) {
        if (this.callbacks.get(requestCode) != null) {
            this.callbacks.get(requestCode).onRationale();
        }

    }

    synchronized void notifyDenied(int requestCode) {
        if (this.callbacks.get(requestCode) != null) {
            this.callbacks.get(requestCode).onDenied();
        }

    }

    public interface PermissionCallback {
        void onGranted();

        void onRationale();

        void onDenied();
    }
}
