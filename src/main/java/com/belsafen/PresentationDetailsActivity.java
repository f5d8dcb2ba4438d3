/*
 * Shows the user's withdrawal records in a vertical RecyclerView. onCreate sets up the back button
 * and the list, then starts a POST request with the stored uid and token and installs an adapter
 * on mData. When the response arrives, Gson parses it and its tx_list entries are copied into a
 * fresh mData. initAdapter then runs again and installs a new adapter holding that list.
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
import com.belsafen.adapter.PresentationDetailsAdapter;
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

/**
 * 提现明细
 */
public class PresentationDetailsActivity extends PermissionActivity {
    private RecyclerView recycler_view;
    private ImageView return_iv;
    private PresentationDetailsAdapter presentationDetailsAdapter;
    private CommissionDetailsBean commissionDetailsBean;
    /**
     * Replaced with a new list on each successful response; until then it is null, which is what
     * the first initAdapter call receives unless the callback has already run.
     */
    private List<CommissionDetailsBean.MsgBean.TxListBean.DataBeanX> mData;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_details);
        StatusBarUtil.StatusBarLightMode(this);
        return_iv = (ImageView) findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        getData();
        initAdapter();
    }

    private void initAdapter() {
        //直接传入一个数组，数据需要另外处理
        presentationDetailsAdapter = new PresentationDetailsAdapter(mData);
        recycler_view.setAdapter(presentationDetailsAdapter);

        presentationDetailsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        presentationDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }
    private void getData() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid());//用户id
        requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        requestParams.addBodyParameter("page", "page");
        new HttpMessageUtils(PresentationDetailsActivity.this).
                getMsgPostLoading(UrlAndApiUtil.TXMX, requestParams, new HttpMessageUtils.JsonCallBack() {
                    @Override
                    public void getCallBack(String result) {
                        Log.e("MainActivity", "ggggggggggggggggggggggggggggg" + result + "");
                        // A null or empty response ends the callback without touching the list.
                        if (result == null || "".equals(result)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optString returns an empty string when status is missing, so only an
                            // explicit "fail" stops here.
                            String success = jsonObject.optString("status");
                            if (success.equals("fail")) {
                                return;
                            }
                            commissionDetailsBean = new Gson().fromJson(result, CommissionDetailsBean.class);
                            // An empty list still shows the toast and then carries on, so the view
                            // ends up with an empty adapter.
                            if (commissionDetailsBean.getMsg().getTx_list().getData().size() == 0) {
                                ToastUtil.shortToast("没有更多数据了");
                            }
                            Log.i("TAG", "--------------每日更新------" + result);
                            Log.i("TAG", "--------------歌的列表2------" + commissionDetailsBean.getMsg().getTx_list().getData());

                            // Entries are copied one by one into a new ArrayList, so mData does
                            // not share the bean's list.
                            mData = new ArrayList<>();
                            mData.clear();
                            for (int i = 0; i < commissionDetailsBean.getMsg().getTx_list().getData().size(); i++) {
                                mData.add(commissionDetailsBean.getMsg().getTx_list().getData().get(i));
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
