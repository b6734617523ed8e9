package com.calldorado.ui.dialogs;

/**
 * Stand-in for the SDK's feedback dialog callback (com.calldorado.ui.dialogs.PDM).
 */
public interface PDM {
    void zcy(String text);
}
