/*
 * Inflates the home layout and keeps a reference to its RecyclerView. addHeadView inflates a
 * header layout and passes it to the adapter held in honeRecycleViewAdapter.
 */
package com.belsafen.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsafen.R;
import com.belsafen.adapter.HoneRecycleViewAdapter;

public class HomeFragment extends Fragment {

    private RecyclerView home_recyclerView;
    private HoneRecycleViewAdapter honeRecycleViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        View view = inflater.inflate(R.layout.fragment_home, null);
        home_recyclerView = (RecyclerView) view.findViewById(R.id.home_recyclerView);
        return view;
    }



    /**
     * recycleview添加头布局
     */
    private void addHeadView() {
        // The RecyclerView's parent supplies the layout params and attachToRoot is false, so the
        // view is not added to that parent here; the adapter places it.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head, (ViewGroup) home_recyclerView.getParent(), false);
        // Needs honeRecycleViewAdapter to be assigned and home_recyclerView to be set by
        // onCreateView before this runs.
        honeRecycleViewAdapter.addHeaderView(headView);
    }
}
