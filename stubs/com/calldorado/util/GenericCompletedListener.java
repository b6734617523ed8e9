package com.calldorado.util;

/**
 * Stand-in for the SDK's completion callback (com.calldorado.util.GenericCompletedListener).
 */
public interface GenericCompletedListener {
    void onComplete(Object result);
}
