package com.calldorado.ui.dialogs;

import android.app.Dialog;

/**
 * Stand-in for the SDK's help-us dialog callback (com.calldorado.ui.dialogs.WTq).
 */
public interface WTq {
    void WTq(Dialog dialog, String text);
}
