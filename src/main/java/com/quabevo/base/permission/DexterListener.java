package com.quabevo.base.permission;

/**
 * Called once every requested permission is granted.
 */
public interface DexterListener {
    void onPermissionReady();
}
