/*
 * Loads one category of books from the server (type 3 appended to the SGZ URL) and lists them in a
 * vertical RecyclerView; tapping a row opens its detail screen. The request runs once from
 * onCreateView, and each usable reply replaces mData and installs a new adapter over it.
 */
package com.belsafen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.belsafen.R;
import com.belsafen.ShuDetailsActivity;
import com.belsafen.adapter.DuShuKuAdapter;
import com.belsafen.bean.ShuSYBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GanXiFragment extends Fragment{
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ShuSYBean shuSYBean;
    private List<ShuSYBean.MsgBean.DataBean> mData;
    private DuShuKuAdapter duShuKuAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gan_xi_fragment, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.my_flei1_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        getJson(3);
        return v;
    }
    /**
     * type is appended directly to the URL with no separator, so 3 becomes the last characters of
     * the path.
     */
    public void getJson(final int type){
        RequestParams params = new RequestParams();
        new HttpMessageUtils(getActivity()).getMsgLoading(UrlAndApiUtil.SGZ+type, params, new HttpMessageUtils.JsonCallBack() {
            @Override

            public void getCallBack(String result) {
                LogUtils.e("11111111111111111111" + result);
                // An empty or null reply leaves the current list and adapter as they are.
                if (result != null && !"".equals(result)) {

                    try {
                        // 先校验返回内容是否为合法 JSON
                        new JSONObject(result);
                        shuSYBean=new Gson().fromJson(result,ShuSYBean.class);
                        // A reply missing msg or data returns early and keeps whatever list was
                        // shown before.
                        if (shuSYBean == null || shuSYBean.getMsg() == null
                                || shuSYBean.getMsg().getData() == null) {
                            return;
                        }
                        // A new list is built on each reply, and the click handler below reads it
                        // by position, so rows and taps stay in step.
                        mData=new ArrayList<>();
                        mData.clear();
                        for (int i = 0; i < shuSYBean.getMsg().getData().size(); i++) {
                            mData.add(shuSYBean.getMsg().getData().get(i));
                        }
                        initAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Rebuilds the adapter on each reply instead of updating it, so the scroll position resets
     * when new data arrives.
     */
    private void initAdapter(){
        duShuKuAdapter = new DuShuKuAdapter(mData);
        LogUtils.e("222222222222333333333334444444444444444"+mData);
        recyclerView.setAdapter(duShuKuAdapter);
        duShuKuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), ShuDetailsActivity.class);
                // The id and title are passed as strings, in the same form BookFragment uses for
                // the detail screen.
                intent.putExtra("id",""+mData.get(position).getId());
                intent.putExtra("name",""+mData.get(position).getTitle());
                startActivity(intent);

            }
        });
    }
}
