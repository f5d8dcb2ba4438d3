/*
 * Lists the user's commission records. A POST with uid, token and page goes to YJMX, and the body
 * is read by Gson into CommissionDetailsBean. Its yj_list data is copied into mData, which backs
 * CommissionDetailsAdapter. initAdapter runs once directly in onCreate, using whatever mData holds
 * at that moment, and again from the response callback with the filled list, each time setting a
 * new adapter. The item and child click listeners do nothing.
 */
package com.belsafen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.adapter.CommissionDetailsAdapter;
import com.belsafen.bean.CommissionDetailsBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import hei.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommissionDetailsActivity extends PermissionActivity {
    private RecyclerView recycler_view;
    private CommissionDetailsAdapter commissionDetailsAdapter;
    private List<CommissionDetailsBean.MsgBean.YjListBean.DataBean> mData;
    private ImageView return_iv;
    private CommissionDetailsBean commissionDetailsBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_details);
        StatusBarUtil.StatusBarLightMode(this);
        return_iv = (ImageView) findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing through onBackPressed makes the arrow behave the same as the system back
                // key.
                onBackPressed();
            }
        });
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        getData();
        // Sets an adapter at once; the response callback replaces it with one built from the
        // loaded list.
        initAdapter();
    }

    private void initAdapter() {
        commissionDetailsAdapter = new CommissionDetailsAdapter(mData);
        recycler_view.setAdapter(commissionDetailsAdapter);
        commissionDetailsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        commissionDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void getData() {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        requestParams.addBodyParameter("page", "page");
        new HttpMessageUtils(this).getMsgPostLoading(UrlAndApiUtil.YJMX, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.e("MainActivity", "ggggggggggggggggggggggggggggg" + result);
                if (result == null || "".equals(result)) {
                    return;
                }
                try {
                    JSONObject curjson = new JSONObject(result);
                    // A "fail" status returns before parsing, leaving whatever adapter is already
                    // set.
                    if (curjson.optString("status").equals("fail")) {
                        return;
                    }

                    commissionDetailsBean = new Gson().fromJson(result, CommissionDetailsBean.class);
                    // An empty list only adds a toast; the code continues and rebuilds the adapter
                    // with zero rows.
                    if (commissionDetailsBean.getMsg().getYj_list().getData().size() == 0) {
                        ToastUtil.shortToast("没有更多数据了");
                    }
                    Log.i("TAG", "--------------每日更新------" + result);
                    Log.i("TAG", "--------------歌的列表2------" + commissionDetailsBean.getMsg().getYj_list().getData().size() + "");
                    // A new list per response, so rows from an earlier load never accumulate.
                    mData = new ArrayList<>();
                    mData.clear();
                    for (int i = 0; i < commissionDetailsBean.getMsg().getYj_list().getData().size(); i++) {
                        mData.add(commissionDetailsBean.getMsg().getYj_list().getData().get(i));
                    }
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("Gson数据异常" + e.getMessage());
                }
            }
        });
    }

}
