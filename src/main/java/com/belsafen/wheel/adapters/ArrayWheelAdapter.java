/*
 * Supplies wheel item text from either an array or a List, whichever the constructor received; the
 * array is checked first in both getItemText and getItemsCount.
 */
package com.belsafen.wheel.adapters;

import android.content.Context;

import java.util.List;

/**
 * The simple Array wheel adapter
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T items[];
    
    private List<T> itemList;

    /**
     * Constructor
     *
     * @param context the current context
     * @param items   the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        this.items = items;
    }

    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        this.itemList = items;
    }
    /**
     * Stores the new list, notifies registered observers and returns this for chaining; when an
     * array was given, that array still takes precedence over the list.
     */
    public ArrayWheelAdapter setItemList(List<T> itemList) {
        this.itemList = itemList;
        notifyDataChangedEvent();
        return this;
    }
    @Override
    public CharSequence getItemText(int index) {
        // An index outside both sources returns null; CharSequence items are returned as they are,
        // others through toString.
        if (items != null && index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }else if(itemList != null && index >= 0 && index < itemList.size()){
            T item = itemList.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items != null?items.length:(itemList != null?itemList.size():0);
    }
}
