/*
 * Fetches the signed-in user's invitation records and shows them in a vertical list. onCreate sets
 * up the views and starts getData, which posts the stored uid and token through HttpMessageUtils.
 * Its callback rejects a "fail" status, parses the reply with Gson and copies the entries into
 * mData. It then calls initAdapter, so the list gets an adapter only after a successful response.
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
import com.belsafen.adapter.InvitationDetailsAdapter;
import com.belsafen.bean.InvitationDetailsBean;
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

public class InvitationDetailsActivity extends PermissionActivity {
    private RecyclerView recycler_view;
    private ImageView return_iv;
    private InvitationDetailsAdapter invitationDetailsAdapter;
    private InvitationDetailsBean invitationDetailsBean;
    /**
     * Rebuilt from scratch on each successful response and handed to a new adapter; it stays null
     * until the first success.
     */
    private List<InvitationDetailsBean.MsgBean> mData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_details);
        StatusBarUtil.StatusBarLightMode(InvitationDetailsActivity.this);
        return_iv = (ImageView) findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // The layout manager is set now because the adapter is attached later, from the
        // asynchronous callback.
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        getData();
    }

    /**
     * Wraps the current mData in a new adapter and attaches it, replacing any earlier one; it is
     * only called after mData has been filled.
     */
    private void initAdapter() {
        invitationDetailsAdapter = new InvitationDetailsAdapter(mData);
        recycler_view.setAdapter(invitationDetailsAdapter);
        invitationDetailsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        invitationDetailsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void getData() {
        RequestParams requestParams = new RequestParams();
        // uid and token come from preferences, so a signed-in session is expected before this
        // screen opens.
        requestParams.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        requestParams.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        requestParams.addBodyParameter("page", "page");
        new HttpMessageUtils(InvitationDetailsActivity.this).getMsgPostLoading(UrlAndApiUtil.YQMX, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.e("MainActivity", "8888888888888888" + result);
                // On a null or empty reply nothing is shown and no adapter is attached.
                if (result == null || "".equals(result)) {
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // The status is checked before Gson parsing, so a failure reply only shows
                        // the server's msg text and leaves the list as it was.
                        if (status.equals("fail")) {
                            ToastUtil.shortToast(jsonObject.optString("msg"));
                            return;
                        }
                        invitationDetailsBean = new Gson().fromJson(result, InvitationDetailsBean.class);
                        // An empty list still goes on to build an adapter, so the screen shows an
                        // empty list after the toast.
                        if (invitationDetailsBean.getMsg().size() == 0) {
                            ToastUtil.shortToast("没有更多数据了");
                        }
                        Log.i("TAG", "--------------每日更新------" + result);
                        Log.i("TAG", "--------------歌的列表2------" + invitationDetailsBean.getMsg());
                        mData = new ArrayList<>();
                        mData.clear();
                        for (int i = 0; i < invitationDetailsBean.getMsg().size(); i++) {
                            mData.add(invitationDetailsBean.getMsg().get(i));
                        }
                        initAdapter();
                    } catch (Exception e) {
                        // Any parse or conversion error is logged, and the list keeps whatever
                        // adapter it had before.
                        e.printStackTrace();
                        LogUtils.e("Gson数据异常" + e.getMessage());
                    }
                }

            }
        });
    }
}
