/*
 * Shows a list of popular comments fetched from one endpoint and opens a detail screen for the
 * tapped entry. onCreate starts the request and then builds an adapter from mData, which is still
 * unset at that point. When the reply arrives, the callback rebuilds mData from the parsed
 * MyPopularCommentsBean and calls initAdapter again, which replaces the adapter. Item taps read
 * the id from mData at the tapped position.
 */
package com.belsafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.adapter.MyPopularCommentsAdapter;
import com.belsafen.bean.MyPopularCommentsBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import hei.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPopularCommentsActivity extends PermissionActivity {
    private MyPopularCommentsBean myPopularCommentsBean;

    /**
     * Replaced by a new list on each successful reply, and the click listener reads from the
     * current list.
     */
    private List<MyPopularCommentsBean.MsgBean.DataBean> mData;

    private RecyclerView pc_recycler_view;
    private MyPopularCommentsAdapter myPopularCommentsAdapter;
    private ImageView return_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_comments);
        StatusBarUtil.StatusBarLightMode(this);
        return_iv = (ImageView) findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        pc_recycler_view = (RecyclerView) findViewById(R.id.pc_recycler_view);
        pc_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // getData returns before the reply arrives, so initAdapter runs here with mData unset.
        getData(1);
        initAdapter();
    }

    private void initAdapter() {
        // Each call builds a new adapter over the current mData and registers the click listener
        // again.
        myPopularCommentsAdapter = new MyPopularCommentsAdapter(mData);
        pc_recycler_view.setAdapter(myPopularCommentsAdapter);
        myPopularCommentsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyPopularCommentsActivity.this, GeDetialActivity.class);
                // The id is passed to the detail screen as a String extra under the key "id".
                intent.putExtra("id", "" + mData.get(position).getId());
                startActivity(intent);
            }
        });

    }

    private void getData(final int pulltype) {
        RequestParams requestParams = new RequestParams();
        // The POST carries no body parameters.
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.GXQM, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.e("MainActivity", "ggggggggggggggggggggggggggggg" + result);
                if (result != null && !"".equals(result)) {


                    try {
                        JSONObject object = new JSONObject(result);
                        // A status of "fail" ends handling silently and leaves the current list as
                        // it was.
                        if (object.optString("status").equals("fail")) {
                            return;
                        }
                        myPopularCommentsBean = new Gson().fromJson(result, MyPopularCommentsBean.class);
                        // An empty data list shows a toast saying there is no more data, but
                        // handling still goes on to rebuild an empty adapter.
                        if (myPopularCommentsBean.getMsg().getData().size() == 0) {
                            //说明没有数据了
                            ToastUtil.shortToast("没有更多数据了");
                        }
                        Log.i("TAG", "--------------每日更新------" + result);
                        Log.i("TAG", "--------------歌的列表2------" + myPopularCommentsBean.getMsg().getData());
                        // A fresh list is made for each reply, so entries never pile up from an
                        // earlier result. It is then filled item by item from the parsed bean.
                        mData = new ArrayList<>();
                        mData.clear();

                        for (int i = 0; i < myPopularCommentsBean.getMsg().getData().size(); i++) {
                            mData.add(myPopularCommentsBean.getMsg().getData().get(i));
                        }
                        initAdapter();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


}
