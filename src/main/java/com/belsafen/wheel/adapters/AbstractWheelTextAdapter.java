package com.belsafen.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base wheel adapter whose items are text views. Subclasses give the text of each item. One
 * position can be marked as selected and drawn with its own colour and size.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    private static final int DEFAULT_TEXT_COLOR = 0xFF999999;
    private static final int DEFAULT_TEXT_SIZE = 15;

    protected Context context;
    private List<DataSetObserver> observers = new ArrayList<>();
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    private int selectPosition = -1;
    private int selectTextColor = Color.BLACK;
    private int selectTextSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Text of the item at index, or null when there is none.
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * Text size in sp for every item that is not the selected one.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Marks position as the selected item and gives it this colour. Earlier selections are
     * dropped.
     */
    public void setSelectPosiTextColor(int position, int color) {
        selectPosition = position;
        selectTextColor = color;
    }

    /**
     * Marks position as the selected item and gives it this text size in sp.
     */
    public void setSelectPosiTextSize(int position, int size) {
        selectPosition = position;
        selectTextSize = size;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        boolean selected = index == selectPosition;
        textView.setTextColor(selected ? selectTextColor : textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectTextSize : textSize);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
        textView.setText("");
        return textView;
    }

    private TextView newTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    @Override
    public void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }
}
