/*
 * Views are rebuilt from scratch: refreshTable removes every child, then calls addRow for the
 * header and for each stored row, so setHeader and addRowContent change nothing on screen until it
 * runs. Each row is a horizontal LinearLayout of weight-1 cells, so cells split the width evenly
 * within their own row, and rows with different cell counts get different column widths.
 */
package com.belsafen.tableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Simple text table: a header row and content rows of equal-width cells. Rows are collected with
 * setHeader and addRowContent and shown by refreshTable. A tap on a cell reports its text, its row
 * (0 is the header) and its column.
 */
public class TableView extends LinearLayout {
    private List<String> header = new ArrayList<>();
    private List<List<String>> rows = new ArrayList<>();
    private OnTableItemClickListener onTableItemClickListener;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TableView setHeader(String... titles) {
        // Arrays.asList gives a fixed-size list over the varargs array; with no titles the header
        // row is still added, just without cells.
        header = Arrays.asList(titles);
        return this;
    }

    public TableView addRowContent(String... content) {
        // rows is only ever appended to, so each call adds one more row to every later refresh.
        rows.add(Arrays.asList(content));
        return this;
    }

    public void refreshTable() {
        removeAllViews();
        addRow(header, 0, true);
        for (int i = 0; i < rows.size(); i++) {
            // i + 1 because row 0 is the header in click reports.
            addRow(rows.get(i), i + 1, false);
        }
    }

    public void setOnTableItemClickListener(OnTableItemClickListener onTableItemClickListener) {
        this.onTableItemClickListener = onTableItemClickListener;
    }

    private void addRow(List<String> cells, final int row, boolean isHeader) {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(HORIZONTAL);
        rowLayout.setBackgroundColor(isHeader ? Color.parseColor("#F4F4F4") : Color.WHITE);
        // 10dp of vertical cell padding converted to pixels, e.g. 20px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (int i = 0; i < cells.size(); i++) {
            final int column = i;
            final TextView cell = new TextView(getContext());
            cell.setText(cells.get(i));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            cell.setTextColor(isHeader ? Color.parseColor("#333333") : Color.parseColor("#666666"));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a listener set after refreshTable still
                    // gets the clicks.
                    if (onTableItemClickListener != null) {
                        onTableItemClickListener.itemClickListener(cell.getText().toString(), row, column);
                    }
                }
            });
            // Zero width with weight 1 makes every cell in this row the same width.
            rowLayout.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public interface OnTableItemClickListener {
        void itemClickListener(String id, int row, int column);
    }
}
