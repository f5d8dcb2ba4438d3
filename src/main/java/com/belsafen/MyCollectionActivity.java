/*
 * Shows a screen with a back arrow and a vertical list backed by a MyCollectionAdapter over a new,
 * empty list of MyCollectionBean items. onCreate wires the back arrow to the normal back handling
 * and gives the RecyclerView a linear layout manager. It then calls initAdapter, which depends on
 * that RecyclerView already being found.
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
import com.belsafen.adapter.MyCollectionAdapter;
import com.belsafen.utils.StatusBarUtil;

import hei.permission.PermissionActivity;

public class MyCollectionActivity extends PermissionActivity {
    private ImageView  return_iv;
    /**
     * Holds the item count taken in initAdapter; it starts at 0.
     */
    private int mCurrentCounter = 0;
    private RecyclerView My_collection_Recycler_view;
    private MyCollectionAdapter myCollectionAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        StatusBarUtil.StatusBarLightMode(this);
        return_iv=(ImageView) findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        My_collection_Recycler_view= findViewById(R.id.My_collection_Recycler_view);
        My_collection_Recycler_view.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }
   private void initAdapter() {
       // The adapter gets its own new list, so nothing else in this class holds a reference to the
       // rows it shows.
       myCollectionAdapter = new MyCollectionAdapter(new java.util.ArrayList<com.belsafen.bean.MyCollectionBean.MsgBean.DataBean>());
       My_collection_Recycler_view.setAdapter(myCollectionAdapter);
       // Records the adapter's starting item count. The adapter is built with an empty list, so
       // this is whatever list it starts with.
       mCurrentCounter = myCollectionAdapter.getData().size();//默认加载条目
       // Taps on child views inside a row come through this adapter listener; taps on the whole
       // row go to the RecyclerView touch listener below.
       myCollectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
           @Override
           public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
           }
       });
       My_collection_Recycler_view.addOnItemTouchListener(new OnItemClickListener() {
           @Override
           public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

           }
       });

   }
}
