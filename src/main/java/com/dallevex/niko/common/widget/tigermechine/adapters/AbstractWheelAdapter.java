/*
 * Keeps the data-set observers of a wheel adapter and calls onChanged on each when a subclass
 * reports that its items changed.
 */
package com.dallevex.niko.common.widget.tigermechine.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Base of a wheel's adapter: keeps the observers and tells them when the items change. */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    /**
     * A plain list, so one observer registered twice is held twice and notified twice, and remove
     * drops only the first equal entry.
     */
    private final List<DataSetObserver> mObservers = new ArrayList<>();

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // No empty-item view by default; a subclass overrides this to supply one.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        // Walks a copy, so an observer that unregisters itself inside onChanged cannot cause a
        // ConcurrentModificationException.
        for (DataSetObserver observer : new ArrayList<>(mObservers)) {
            observer.onChanged();
        }
    }
}
