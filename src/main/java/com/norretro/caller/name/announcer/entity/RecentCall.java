/*
 * Immutable holder of one call log entry, with every field fixed at construction.
 */
package com.norretro.caller.name.announcer.entity;

import java.util.Date;

/**
 * One call log row, as RecentsCursorLoader reads it.
 */
public class RecentCall {

    public final long id;
    public final String number;
    public final String duration;
    public final Date date;
    /**
     * The raw int passed in, kept with no check of its range.
     */
    public final int type;

    public RecentCall(long id, String number, String duration, Date date, int type) {
        this.id = id;
        this.number = number;
        this.duration = duration;
        this.date = date;
        this.type = type;
    }
}
