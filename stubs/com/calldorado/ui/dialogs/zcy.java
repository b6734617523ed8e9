package com.calldorado.ui.dialogs;

/**
 * Stand-in for the SDK's rating dialog callback (com.calldorado.ui.dialogs.zcy): zcy for a low
 * rating (asks for feedback), WTq for a submitted one.
 */
public interface zcy {
    void zcy(float stars);

    void WTq(float stars);
}
