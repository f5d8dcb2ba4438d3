package com.belsafen.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface. Considers the data source for the wheel
 * and creates views in order to draw data.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a view for specified item set to specified container
     *
     * @param index        the item index
     * @param convertView the old view to reuse if possible
     * @param parent       the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a view that will be showed as an empty item.
     *
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an DataSetObserver to receive change events.
     *
     * @param observer observer to receive notification of changed data
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an DataSetObserver previously registered with this
     * adapter.
     *
     * @param observer observer to unregister from notification of changed data
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Notifies observers about data changing
     */
    public void notifyDataChangedEvent();

    /**
     * Notifies observers about invalidating data
     */
    public void notifyDataInvalidatedEvent();

}
