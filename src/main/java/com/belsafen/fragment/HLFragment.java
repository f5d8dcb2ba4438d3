/*
 * Fetches one list from the server, maps the JSON reply to rows and shows them in a vertical
 * RecyclerView whose taps open GeDetialActivity. onCreateView sets up the recycler and starts the
 * request with the fixed argument 6. The callback parses the reply into pingGeHuiMOREBean, copies
 * its data items into mData and calls initAdapter. initAdapter has to run after mData is filled,
 * because both the adapter and the click listener read that list.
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
import com.belsafen.GeDetialActivity;
import com.belsafen.R;
import com.belsafen.adapter.PingGeHuiAdapter;
import com.belsafen.bean.PingGeHuiMOREBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HLFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Rows currently shown. Each successful reply replaces it with a new list, and the adapter and
     * click listener both read it.
     */
    private List<PingGeHuiMOREBean.MsgBean.DataBean> mData;
    private PingGeHuiAdapter pingGeHuiAdapter;
    private PingGeHuiMOREBean pingGeHuiMOREBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.cx_fragment, container, false);
        recyclerView=(RecyclerView)v.findViewById(R.id.cx_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request starts every time the view is created, so a recreated view fetches again.
        // The recycler is configured first so the callback has a target.
        getJson(6);
        return v;
    }
    /**
     * Appends i to the PGHMORE base, so i = 6 requests PGHMORE followed by "6". Null or blank
     * replies are skipped and the current list stays on screen.
     */
    public void getJson(int i) {

        RequestParams params = new RequestParams();
        HttpMessageUtils utils = new HttpMessageUtils(getActivity());
        utils.getMsgLoading(UrlAndApiUtil.PGHMORE+i, params, new HttpMessageUtils.JsonCallBack() {

            @Override
            public void getCallBack(String result) {
                LogUtils.e("11111111111111111111" + result);
                if (result != null && !"".equals(result)) {
                    try {
                        // rejects responses that are not a JSON object
                        new JSONObject(result);
                        Gson gson = new Gson();
                        pingGeHuiMOREBean = gson.fromJson(result, PingGeHuiMOREBean.class);

                        // A new list per reply leaves the old adapter's list untouched until
                        // initAdapter swaps in the new adapter.
                        mData = new ArrayList<PingGeHuiMOREBean.MsgBean.DataBean>();
                        mData.clear();
                        for (int i=0;i<pingGeHuiMOREBean.getMsg().getData().size();i++) {

                            mData.add(pingGeHuiMOREBean.getMsg().getData().get(i));
                        }

                        initAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initAdapter() {
        pingGeHuiAdapter = new PingGeHuiAdapter(mData);
        LogUtils.e("222222222222333333333334444444444444444" + mData);
        recyclerView.setAdapter(pingGeHuiAdapter);
        pingGeHuiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), GeDetialActivity.class);
                // The position indexes mData, which backs the adapter built from it. Concatenating
                // with "" sends the id as a String extra.
                intent.putExtra("id",""+mData.get(position).getId());
                // Every row sends the same fixed url extra, whatever its position.
                intent.putExtra("url","http://media.example/Uploads/mp3/1503489259599d6cebd4fcd.mp3");
                startActivity(intent);

            }
        });
    }

}
