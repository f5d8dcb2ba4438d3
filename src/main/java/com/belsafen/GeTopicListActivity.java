/*
 * Shows the list of subjects and opens a subject's detail screen on tap. onCreate calls getJson,
 * whose callback parses the reply with Gson into geTopicListBean. The callback copies the list
 * into mData and then calls initAdapter. Each tapped row passes its id and name as string extras
 * to GeThematicDetailsActivity, which parses the id as an int. initAdapter uses
 * topic_list_recycler, which onCreate assigns after getJson, so the reply must arrive after
 * onCreate returns.
 */
package com.belsafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.adapter.GeTopicListAdapter;
import com.belsafen.bean.GeTopicListBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTopicListActivity extends AppCompatActivity {


    private ImageView return_iv;
    private RecyclerView topic_list_recycler;
    private GeTopicListAdapter geTopicListAdapter;
    private List<GeTopicListBean.MsgBean.ListBean> mData;
    private GeTopicListBean geTopicListBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list_main);
        return_iv = findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getJson();
        topic_list_recycler = findViewById(R.id.topic_list_recycler);
        topic_list_recycler.setLayoutManager(new LinearLayoutManager(this));


    }

    private void initAdapter() {
        geTopicListAdapter = new GeTopicListAdapter(mData);
        topic_list_recycler.setAdapter(geTopicListAdapter);
        geTopicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(GeTopicListActivity.this, GeThematicDetailsActivity.class);
                // Reads from geTopicListBean rather than mData; both hold the same items in the
                // same order, since mData was copied index by index.
                intent.putExtra("id", "" + geTopicListBean.getMsg().getList().get(position).getId());
                intent.putExtra("name", "" + geTopicListBean.getMsg().getList().get(position).getName());

                startActivity(intent);


            }
        });

    }

    public void getJson() {

        RequestParams params = new RequestParams();
        // Null or empty results are ignored, leaving the list empty.
        new HttpMessageUtils(this).getMsgLoading("https://www.app.example/api/v3/subjects", params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("11111111111111111111" + result);
                if (result != null && !"".equals(result)) {
                    try {
                        // Parsed only as a check: text that is not JSON throws JSONException here,
                        // skipping Gson and adapter setup.
                        new JSONObject(result);
                        geTopicListBean = new Gson().fromJson(result, GeTopicListBean.class);
                        mData = new ArrayList<>();
                        mData.clear();
                        for (int i = 0; i < geTopicListBean.getMsg().getList().size(); i++) {
                            mData.add(geTopicListBean.getMsg().getList().get(i));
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
