/*
 * Fetches a list of book entries, parses the JSON reply into ShuSYBean and shows the items through
 * DuShuKuAdapter in a vertical RecyclerView. Tapping an item opens ShuDetailsActivity with its id
 * and title. onCreateView inflates the layout, prepares the recycler and calls getJson with the
 * fixed argument 2. The callback copies the parsed items into mData and only then calls
 * initAdapter, whose adapter and click handler both depend on that list. Malformed replies, or
 * replies without a data list, leave the display untouched.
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

public class ZhiWoFragment extends Fragment {
    private RecyclerView recyclerView;
    private DuShuKuAdapter duShuKuAdapter;
    /**
     * Items on screen. Each usable reply replaces it with a new list, and click positions are
     * looked up here.
     */
    private List<ShuSYBean.MsgBean.DataBean> mData;
    private ShuSYBean shuSYBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.zhi_wo_fragment, container, false);
        recyclerView=(RecyclerView)v.findViewById(R.id.my_flei1_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fetches on every view creation, so returning to a recreated view reloads the list. The
        // recycler is configured beforehand.
        getJson(2);
        return v;
    }
    /**
     * Requests SGZ with i appended, for example SGZ followed by "2" here. Null or blank replies
     * are dropped without changes.
     */
    public void getJson(int i) {

        RequestParams params = new RequestParams();
        HttpMessageUtils utils = new HttpMessageUtils(getActivity());
        utils.getMsgLoading(UrlAndApiUtil.SGZ+i, params, new HttpMessageUtils.JsonCallBack() {

            @Override
            public void getCallBack(String result) {
                LogUtils.e("11111111111111111111" + result);
                if (result != null && !"".equals(result)) {
                    try {
                        // rejects responses that are not a JSON object
                        new JSONObject(result);
                        Gson gson = new Gson();
                        shuSYBean = gson.fromJson(result, ShuSYBean.class);
                        // Stops early when msg or its data is null, so the previous list and
                        // adapter stay. An empty data array passes and produces an empty list.
                        if (shuSYBean == null || shuSYBean.getMsg() == null
                                || shuSYBean.getMsg().getData() == null) {
                            return;
                        }

                        // A new list per reply keeps the previous adapter's items unchanged until
                        // the replacement adapter is set.
                        mData = new ArrayList<ShuSYBean.MsgBean.DataBean>();
                        mData.clear();
                        for (int i=0;i<shuSYBean.getMsg().getData().size();i++) {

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

    private void initAdapter() {
        duShuKuAdapter = new DuShuKuAdapter(mData);
        LogUtils.e("222222222222333333333334444444444444444" + mData);
        recyclerView.setAdapter(duShuKuAdapter);
        duShuKuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShuDetailsActivity.class);
                // The position indexes mData, the list backing the adapter. The id and the title
                // are sent as Strings through concatenation, so a null title would arrive as
                // "null".
                intent.putExtra("id",""+mData.get(position).getId());
                intent.putExtra("name",""+mData.get(position).getTitle());
                startActivity(intent);

            }
        });
    }


}
