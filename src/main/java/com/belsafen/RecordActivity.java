/*
 * Shows the purchase records for the uid in preferences and lets the user share each record's key.
 * onCreate wires the back button, gives the RecyclerView a layout manager, starts getJson, and
 * fills a four-column TableView with fixed rows whose cells open a custom dialog. getJson posts
 * the uid, parses the reply with Gson into recordBean and copies its list into mData. When that
 * list is non-empty it calls initAdapter, which binds mData to the list and sends row taps to
 * showShare. recordBean and mData are shared by these steps, so a row can only be tapped after a
 * reply has been parsed.
 */
package com.belsafen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dou361.dialogui.DialogUIUtils;
import com.google.gson.Gson;
import com.belsafen.adapter.RecordAdapter;
import com.belsafen.bean.RecordBean;
import com.belsafen.tableview.TableView;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends AppCompatActivity  {

    private Context context;
    private TableView tableView;

    private RecordAdapter recordAdapter;
    private RecordBean recordBean;
    /**
     * Holds the entries of recordBean's list in the same order, so one adapter position indexes
     * both lists.
     */
    private List<RecordBean.MsgBean.ListBean> mData;
    private ImageView return_iv;
    private RecyclerView recycler_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        return_iv = (ImageView) findViewById(R.id.return_iv);
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordActivity.this.finish();
            }
        });
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // Set here so the adapter that initAdapter attaches later has a layout manager to lay out
        // its rows.
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The request is asynchronous, and its callback attaches the adapter later, so nothing
        // below waits on the reply.
        getJson();
    
        tableView= (TableView) findViewById(R.id.table);
        // setHeader names the four columns, and each addRowContent call adds one row of four cells
        // in that column order. refreshTable is called once, after all four rows are added.
        tableView.setHeader("购买时间","是否激活","激活者","分享").addRowContent("2017.9.20","是","测试用户","分享")
                .addRowContent("2017.8.25","否","","分享")
                .addRowContent("2017.7.20","是","啦啦啦","分享")
                .addRowContent("2017.6.12","否","","分享").refreshTable();
    
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
		    @Override
		    public void itemClickListener(String id, int row, int column) {
        
			    Log.e("hhhhh", "itemClickListener: "+id );
        
		    	View rootViewB = View.inflate(RecordActivity.this, R.layout.dialog_main_give, null);
		    	imageViews = (ImageView) rootViewB.findViewById(R.id.image);

			    DialogUIUtils.showCustomAlert(RecordActivity.this, rootViewB).show();

		    }
	    });

    
    
    }

	private ImageView imageViews;

	/**
     * 网络请求的到Json
     */
    private void getJson(){
        RequestParams params = new RequestParams();
        // The server picks the records by the uid stored in preferences, which RegisterActivity
        // sets after a successful reply.
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        LogUtils.e("pppppppppppppp"+SharedPrefrenceUtils.getUid());
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(this);
        httpMessageUtils.getMsgPostLoading(UrlAndApiUtil.ZSJL, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                LogUtils.e("77777777777777"+result);
                // A null or empty reply ends here with no toast, and the list keeps no adapter.
                if (result != null&&!"".equals(result)) {
                    try {
                        // Building a JSONObject first makes a non-JSON reply throw JSONException
                        // into the catch below before Gson runs.
                        JSONObject jsonObject = new JSONObject(result);
                        recordBean = new Gson().fromJson(result, RecordBean.class);
                        // Each reply gets a fresh list, so a repeated request never appends to
                        // earlier rows.
                        mData = new ArrayList<RecordBean.MsgBean.ListBean>();
                        mData.clear();
                        for (int i = 0; i < recordBean.getMsg().getList().size(); i++) {
                            mData.add(recordBean.getMsg().getList().get(i));
                            // Each entry's passwd overwrites the stored secret key, so after the
                            // loop the key holds the last entry's value. An empty list leaves it
                            // unchanged.
                            SharedPrefrenceUtils.setSecretKey(recordBean.getMsg().getList().get(i).getPasswd());

                        }
                        // With zero records only a toast is shown and initAdapter is skipped, so
                        // the list stays empty.
                        if(recordBean.getMsg().getList().size() ==0){
                            Toast.makeText(RecordActivity.this,"没有记录......", Toast.LENGTH_SHORT).show();
                        }else {
                            initAdapter();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.e("Gson数据异常"+e.getMessage());
                    }

                }
            }
        });
    }

    private void initAdapter() {
        // A new adapter is built over mData on each successful reply that has records.
        recordAdapter = new RecordAdapter(mData);
        recycler_view.setAdapter(recordAdapter);
        //每个item点击事件
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the adapter index, and it is also valid in recordBean's list because
                // mData was copied from it in order.
                showShare(position);
            }
        });
    }

    private void showShare(int position) {
        final OnekeyShare oks = new OnekeyShare();
        // The shared text is the prefix plus the row's passwd; for example, passwd "ab12" gives
        // 密钥：ab12.
        oks.setText("密钥：" + recordBean.getMsg().getList().get(position).getPasswd());
        // The callback only reports the outcome with a toast and changes no state.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.shortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.shortToast("分享失败");

            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.shortToast("分享取消");

            }
        });

// 启动分享GUI
        oks.show(this, null);
    }


}
