/*
 * Lists recommended songs fetched from the server and opens a detail screen for a tapped item.
 * onCreate sets up the RecyclerView, starts the request and builds an adapter over mData, which
 * holds no list yet. Each successful response fills a new mData and calls initAdapter again, so
 * the adapter is replaced each time rather than updated.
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
import com.belsafen.adapter.GuessYouLikeAdapter;
import com.belsafen.bean.GeZhuYeBean;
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

public class GuessYouLikeActivity extends PermissionActivity {
    private ImageView return_iv;
    private RecyclerView guess_recycler_view;
    /**
     * Replaced as a whole by each response; item clicks index into it, so it must stay the list
     * the current adapter was built with.
     */
    private List<GeZhuYeBean.MsgBean.RecommendBean> mData;
    private GuessYouLikeAdapter guessYouLikeAdapter;
    /**
     * Set to the adapter's item count each time the adapter is built.
     */
    private int mCurrentCounter = 0;
    private GeZhuYeBean geZhuYeBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_you_like);
        // 沉浸式
        StatusBarUtil.StatusBarLightMode(this);

         return_iv = (ImageView) findViewById(R.id.return_iv);
         return_iv.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                finish();
             }
         });
         guess_recycler_view = (RecyclerView) findViewById(R.id.guess_recycler_view);
         guess_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        getData(1);

        initAdapter();
    }

    private void initAdapter() {
        // Builds a new adapter over the current mData and attaches it, which replaces any earlier
        // adapter along with its listeners, so the listeners below are set again on every call.
        guessYouLikeAdapter = new GuessYouLikeAdapter(mData);
        guess_recycler_view.setAdapter(guessYouLikeAdapter);
        mCurrentCounter = guessYouLikeAdapter.getData().size();

        //条目间点击事件
        guessYouLikeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        guessYouLikeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(GuessYouLikeActivity.this,GeDetialActivity.class);
                // The id is turned into a string by concatenating it with an empty string; a fixed
                // audio URL goes in as the "url" extra.
                intent.putExtra("id",mData.get(position).getId()+"");
                intent.putExtra("url","http://media.example/Uploads/mp3/1503489259599d6cebd4fcd.mp3");
                startActivity(intent);
            }
        });
    }

    private void getData(final int pulltype) {

        final RequestParams params = new RequestParams();
        // Sends a POST with no parameters; the callback receives the raw body.
        new HttpMessageUtils(GuessYouLikeActivity.this).getMsgPostLoading(UrlAndApiUtil.GEZHUYE, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.e("MainActivity", "ggggggggggggggggggggggggggggg" + result);
                if (result != null && !"".equals(result)) {
                    try {
                        // Parsed first to read the status; "fail" returns before Gson runs and
                        // leaves the current list on screen.
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("status").equals("fail")) {
                            return;
                     }
                        geZhuYeBean = new Gson().fromJson(result, GeZhuYeBean.class);
                        // An empty recommend list shows a "no more data" toast but processing
                        // continues, so the adapter is rebuilt with no items.
                        if (geZhuYeBean.getMsg().getRecommend().size() == 0) {
                            ToastUtil.shortToast("没有更多数据了");
                        }
                        Log.i("TAG", "--------------每日更新------" + result);
                        Log.i("TAG", "--------------歌的列表2------" + geZhuYeBean.getMsg().getData());
                        mData = new ArrayList<>();
                        mData.clear();
                        // Copies each recommend entry in order into the new list; for example,
                        // three entries give positions 0 to 2 for the click handler.
                        for (int i = 0; i < geZhuYeBean.getMsg().getRecommend().size(); i++) {

                            mData.add(geZhuYeBean.getMsg().getRecommend().get(i));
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
