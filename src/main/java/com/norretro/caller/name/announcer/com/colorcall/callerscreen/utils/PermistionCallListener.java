package com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils;

/**
 * Called by PermistionUtils.checkPermissionCall once the call permissions, the overlay and
 * notification access are all granted.
 */
public interface PermistionCallListener {
    void onHasCallPermistion();
}
