/*
 * Shows a screen with a back arrow and a vertical list whose adapter is a MyDownloadAdapter built
 * with no arguments. onCreate inflates the layout, sets light status-bar styling and wires the
 * back arrow. It then gives the RecyclerView a linear layout manager and calls initAdapter, which
 * needs that RecyclerView already found.
 */
package com.belsafen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belsafen.adapter.MyDownloadAdapter;
import com.belsafen.utils.StatusBarUtil;

import hei.permission.PermissionActivity;

public class DuShuHuiActivity extends PermissionActivity {
    private int mCurrentCounter = 0;
    private ImageView return_iv;
    private RecyclerView du_shu_hui_recycler;
    private MyDownloadAdapter myDownloadAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_du_shu_hui);
        StatusBarUtil.StatusBarLightMode(this);
        return_iv=(ImageView)findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the arrow through the normal back handling rather than ending the activity
                // directly.
                onBackPressed();
            }
        });
        du_shu_hui_recycler=(RecyclerView) findViewById(R.id.du_shu_hui_recycler);
        du_shu_hui_recycler.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }
    private void initAdapter() {
        myDownloadAdapter = new MyDownloadAdapter();
        du_shu_hui_recycler.setAdapter(myDownloadAdapter);
        // Stores the adapter's item count right after creation; since no data is passed in, the
        // rows come from whatever the adapter holds by itself.
        mCurrentCounter = myDownloadAdapter.getData().size();//默认加载条目
        myDownloadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Row taps on the whole item go through this RecyclerView touch listener, separate from
        // the adapter's child-view listener set just above.
        du_shu_hui_recycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }
}
