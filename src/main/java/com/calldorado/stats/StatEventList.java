/*
 * A batch of stat events read for one upload, kept as a list that also carries the outcome of
 * sending it. The worker fills it, serializes it into the request body, sets the status after the
 * response and hands it to the stats manager.
 */
package com.calldorado.stats;

import java.util.ArrayList;

public final class StatEventList extends ArrayList<StatEvent> {
    /**
     * Stays null until the worker reports the batch outcome.
     */
    private DispatchStatus status;

    public enum DispatchStatus {
        STATUS_FAIL,
        STATUS_SUCCESS
    }


    public final DispatchStatus getStatus() {
        return this.status;
    }


    public final void setStatus(DispatchStatus dispatchStatus) {
        this.status = dispatchStatus;
    }


    public final String serialize() {
        StringBuilder sb = new StringBuilder();
        // Appends each event's stat string in list order and adds no separator of its own; an
        // empty list gives an empty string.
        for (StatEvent statEvent : this) {
            sb.append(StatsManager.buildStatString(
                    statEvent.getEvent(),
                    statEvent.getTimestamp(),
                    statEvent.getAdUnit(),
                    statEvent.getCdoVersion()
            ));
        }
        return sb.toString();
    }


    public final ArrayList<Long> getRowIds() {
        final ArrayList<Long> arrayList = new ArrayList<>();
        for (final StatEvent next : this) {
            arrayList.add(next.getRowId());
        }
        return arrayList;
    }


    public final boolean containsEvent(final String s) {
        for (final StatEvent statEvent : this) {
            if (statEvent.getEvent() != null && statEvent.getEvent().equals(s)) {
                return true;
            }
        }
        return false;
    }
}
