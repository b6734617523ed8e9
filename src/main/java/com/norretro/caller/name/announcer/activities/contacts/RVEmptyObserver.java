/*
 * Adapter observer that shows an empty-state view and hides the list when the adapter has no
 * items, and does the reverse otherwise. It rechecks after full changes, inserts and removals.
 */
package com.norretro.caller.name.announcer.activities.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RVEmptyObserver  extends RecyclerView.AdapterDataObserver {
    private View emptyView;
    private RecyclerView recyclerView;

    public RVEmptyObserver(RecyclerView rv, View ev) {
        this.recyclerView = rv;
        this.emptyView = ev;
        // This runs once during construction, so the RecyclerView should already have its adapter;
        // otherwise nothing changes until the next notification.
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView != null && recyclerView.getAdapter()!= null) {
            boolean emptyViewVisible = recyclerView.getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onChanged() {
        checkIfEmpty();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        checkIfEmpty();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        checkIfEmpty();
    }
}
