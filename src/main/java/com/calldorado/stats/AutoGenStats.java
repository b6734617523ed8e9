package com.calldorado.stats;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stats that are dispatched as soon as they are recorded instead of waiting for the next alarm.
 */
public final class AutoGenStats {

    private static final Set<String> CRITICAL_STATS = new HashSet<>(Arrays.asList(
            "sdk_first_handshake",
            "sdk_first_handshake_campaign"));

    public static Set<String> getCriticalStats() {
        return CRITICAL_STATS;
    }
}
