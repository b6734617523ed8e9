/*
 * Holds one stat event: its name, timestamp, ad unit and SDK version string, plus a database row
 * id. No setter exists, so the values never change after construction. The list class reads the
 * row ids to name a batch and serializes the other four fields for upload.
 */
package com.calldorado.stats;

public final class StatEvent {
    private long rowId;
    private String event;
    private long timestamp;
    private String adUnit;
    private String cdoVersion;

    public StatEvent(String event, long timestamp, String adUnit, String cdoVersion) {
        // Row id -1 marks an event not yet stored; the worker builds events this way before
        // inserting them.
        this(-1, event, timestamp, adUnit, cdoVersion);
    }

    public StatEvent(long rowId, String event, long timestamp, String adUnit, String cdoVersion) {
        this.rowId = rowId;
        this.event = event;
        this.timestamp = timestamp;
        this.adUnit = adUnit;
        this.cdoVersion = cdoVersion;
    }


    public final long getRowId() {
        return rowId;
    }


    public final String getEvent() {
        return event;
    }


    public final long getTimestamp() {
        return timestamp;
    }


    public final String getAdUnit() {
        return adUnit;
    }


    public final String getCdoVersion() {
        return cdoVersion;
    }


    @Override
    public final String toString() {
        return "StatModel{" +
                "rowId=" + rowId +
                ", event='" + event + '\'' +
                ", timestamp=" + timestamp +
                ", adUnit='" + adUnit + '\'' +
                ", cdoVersion='" + cdoVersion + '\'' +
                '}';
    }
}
