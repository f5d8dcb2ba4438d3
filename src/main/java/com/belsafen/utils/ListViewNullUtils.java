/*
 * Inflates the meineirong layout and sets it as the empty view of a ListView or a
 * PullToRefreshListView.
 */
package com.belsafen.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belsafen.R;

public class ListViewNullUtils {
    private Context context;
    public ListViewNullUtils(Context context) {
        this.context = context;
    }
    public void ListViewDemo(ListView listView){
        // The layout is inflated with no parent, and a plain ListView only toggles the visibility
        // of its empty view, so the view must also be placed in the screen's layout to appear.
        View v = LayoutInflater.from(context).inflate(R.layout.meineirong,null);
        listView.setEmptyView(v);
    }
    public void PullListViewDemo(PullToRefreshListView listView){
        View v = LayoutInflater.from(context).inflate(R.layout.meineirong,null);
        listView.setEmptyView(v);
    }
}
