/*
 * One no-argument callback, onDelete, for reacting to a delete action.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.listener;

public interface DialogDeleteListener {
    void onDelete();
}
