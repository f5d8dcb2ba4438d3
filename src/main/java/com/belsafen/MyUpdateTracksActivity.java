/*
 * Shows a list of items loaded from the server; tapping an item opens GeDetialActivity with its
 * id. onCreate sends the request through getData and then calls initAdapter. When the response
 * arrives, getData copies its items into a new mData list and calls initAdapter again, so a fresh
 * adapter shows them. The row-click handler looks items up in mData by position. show1 builds a
 * full-width dialog anchored to the bottom of the screen.
 */
package com.belsafen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.adapter.MyUpdateTracksAdapter;
import com.belsafen.bean.MyUpdateTracksBean;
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

public class MyUpdateTracksActivity extends PermissionActivity {
    private ImageView return_iv;
    private RecyclerView ut_recycler_view;
    /**
     * Left unset until a response is parsed, so the first adapter built in onCreate receives
     * whatever the field holds at that moment, which is null if no response has arrived yet.
     */
    private List<MyUpdateTracksBean.MsgBean.DataBean> mData;
    private MyUpdateTracksAdapter myUpdateTracksAdapter;
    private MyUpdateTracksBean myUpdateTracksBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_tracks);
        StatusBarUtil.StatusBarLightMode(this);

        return_iv = (ImageView) findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        ut_recycler_view = findViewById(R.id.ut_recycler_view);
        ut_recycler_view.setLayoutManager(new LinearLayoutManager(this));

        // Starts the load before the first adapter is installed; the response path installs its
        // own adapter afterwards.
        getData(1);
        initAdapter();
    }

    /**
     * Builds a bottom-sheet style dialog. The content width is set to the display width in pixels
     * and the window is pinned to the bottom with the BottomDialog animations. The dialog closes
     * when the user taps outside it.
     */
    private void show1() {
        Dialog bottomDialog = new Dialog(MyUpdateTracksActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(MyUpdateTracksActivity.this).inflate(R.layout.dialog_content_normal, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    private void initAdapter() {
        // Each call replaces the RecyclerView's adapter with a new one over the current mData
        // reference.
        myUpdateTracksAdapter = new MyUpdateTracksAdapter(mData);
        ut_recycler_view.setAdapter(myUpdateTracksAdapter);
        myUpdateTracksAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        myUpdateTracksAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyUpdateTracksActivity.this, GeDetialActivity.class);
                // The position indexes mData, which is the list this adapter was built from,
                // because initAdapter always runs after mData is reassigned; the id is sent as a
                // string.
                intent.putExtra("id", mData.get(position).getId() + "");
                startActivity(intent);
            }
        });


    }

    /**
     * Posts to GXQM with empty request parameters.
     */
    private void getData(int i) {
        RequestParams requestParams = new RequestParams();
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(this);
        httpMessageUtils.getMsgPostLoading(UrlAndApiUtil.GXQM, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String s) {
                Log.e("MainActivity", "ggggggggggggggggggggggggggggg" + s);
                if (s != null && !"".equals(s)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        // A status of "fail" ends handling early and keeps the current list and
                        // adapter. A missing status gives an empty string from optString, so
                        // handling continues.
                        boolean status = (jsonObject.optString("status").equals("fail"));
                        if (status) {
                            return;
                        }
                        myUpdateTracksBean = new Gson().fromJson(s, MyUpdateTracksBean.class);
                        // An empty data array shows a no-more-data toast but still goes on to
                        // build an empty list and adapter.
                        if (myUpdateTracksBean.getMsg().getData().size() == 0) {
                            ToastUtil.shortToast("没有更多数据了");
                        }
                        Log.i("TAG", "--------------每日更新------" + s);
                        Log.i("TAG", "--------------歌的列表2------" + myUpdateTracksBean.getMsg().getData());
                        // A new list replaces the old reference before every item is copied in, so
                        // an earlier adapter keeps its own list.
                        mData = new ArrayList<>();
                        mData.clear();
                        for (int i = 0; i < myUpdateTracksBean.getMsg().getData().size(); i++) {
                            mData.add(myUpdateTracksBean.getMsg().getData().get(i));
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
