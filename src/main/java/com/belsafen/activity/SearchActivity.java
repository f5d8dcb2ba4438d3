/*
 * Lets the user choose or type a search term, keeps a local history of terms, and posts the term
 * to the search endpoint. The keyword labels, the keyboard search action and a tap on a history
 * row all run the same sequence: store the trimmed term in mDbDao if it is not there yet, call
 * getSearch, then reload mAdapter. getSearch opens SearchContentActivity with the raw response
 * text unless the status reports failure. The history list, its header and the clear button are
 * shown or hidden together, and clearing empties both the mDbDao store and the searchDbManager
 * table named by TABLE_NAME.
 */
package com.belsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.R;
import com.belsafen.adapter.BaseRecycleAdapter;
import com.belsafen.adapter.HistoricalRecordAdapter;
import com.belsafen.adapter.SeachRecordAdapter;
import com.belsafen.bean.HomePageBean;
import com.belsafen.bean.SearchHistoryBean;
import com.belsafen.customview.FlowLayout;
import com.belsafen.db.DbDao;
import com.belsafen.db.SearchDbManager;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    private FlowLayout flowLayout;
    private EditText search_et;
    private HomePageBean keywordsBean;
    private TextView search_tv;
    private TextView cancel_tv;
    private RecyclerView search_recycle_view;
    private SeachRecordAdapter mAdapter;
    private TextView clear_search_history_tv;
    /**
     * Assigned in onCreate, and every searchDbManager call passes it, so getHistoryData,
     * updateTables and the clear button only work after onCreate has run.
     */
    public String TABLE_NAME = null;
    public SearchDbManager searchDbManager;
    /**
     * In-memory copy of the searchDbManager table, which hasHistory scans; getHistoryData and
     * updateTables replace it with a fresh query, so it only reflects the table as of the last of
     * those calls.
     */
    public List<SearchHistoryBean> searchHistoryBeans = new ArrayList<SearchHistoryBean>();
    private HistoricalRecordAdapter historicalRecordAdapter;
    /**
     * Store behind the visible history list: every reload of mAdapter reads from mDbDao, not from
     * searchDbManager.
     */
    private DbDao mDbDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_main);
        TABLE_NAME = "search_history_s";
        searchDbManager = new SearchDbManager(this);
        mDbDao = new DbDao(this);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clear_search_history_tv = (TextView) findViewById(R.id.clear_search_history_tv);
        // Parses the keyword JSON saved under the "Keywords" preference; the loop below reads
        // getMsg().getKeywords(), so the saved JSON must carry that list before this screen opens.
        keywordsBean = new Gson().fromJson(PreferenceUtil.getString("Keywords"), HomePageBean.class);
        search_et = (EditText) findViewById(R.id.search_et);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        search_tv = (TextView) findViewById(R.id.search_tv);
        // Builds one styled label per keyword, in list order, and adds it to the flow layout.
        for (int i = 0; i < keywordsBean.getMsg().getKeywords().size(); i++) {
            TextView textView = buildLabel(keywordsBean.getMsg().getKeywords().get(i).getName());
            flowLayout.addView(textView);
        }
        // Attaches the same click handling to each child of the flow layout, which includes the
        // labels just added.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            flowLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final TextView tv = (TextView) view;
                    // Copies the label text into the field first, so the steps below run on the
                    // field's content, just as a typed search does.
                    search_et.setText(tv.getText().toString());
                    //先判断数据库有没有，没有就存入数据库，然后进行搜索
                    if (search_et.getText().toString().trim().length() != 0) {
                        // The stored history uses the trimmed text while getSearch receives the
                        // untrimmed field text; for "  tea " the history gets "tea" and the
                        // request gets "  tea ".
                        boolean b = mDbDao.hasData(search_et.getText().toString().trim());
                        if (!b){
                            //没有这个数据,插入数据
                            mDbDao.insertData(search_et.getText().toString().trim());
                            getSearch(search_et.getText().toString());
                            // A first entry may have been added just now, so the list, its header
                            // and the clear button are made visible.
                            search_recycle_view.setVisibility(View.VISIBLE);
                            search_tv.setVisibility(View.VISIBLE);
                            clear_search_history_tv.setVisibility(View.VISIBLE);
                        }else{
                            getSearch(search_et.getText().toString());
                        }
                        // Reloads the list from mDbDao after any insert so the new term appears.
                        mAdapter.updata(mDbDao.queryData(""));

                    } else {
                        Toast.makeText(SearchActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        //搜索
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false leaves the event
                // unconsumed, so the editor's default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (search_et.getText().toString().trim().length() != 0) {
                        boolean b = mDbDao.hasData(search_et.getText().toString().trim());
                        if (!b){
                            //没有这个数据,插入数据
                            mDbDao.insertData(search_et.getText().toString().trim());
                            search_recycle_view.setVisibility(View.VISIBLE);
                            search_tv.setVisibility(View.VISIBLE);
                            clear_search_history_tv.setVisibility(View.VISIBLE);
                            getSearch(search_et.getText().toString());
                        }else{
                            getSearch(search_et.getText().toString());
                        }
                        mAdapter.updata(mDbDao.queryData(""));
                    } else {
                        Toast.makeText(SearchActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        // The listeners above refer to search_recycle_view only when they fire, which is after
        // this assignment.
        search_recycle_view = (RecyclerView) findViewById(R.id.search_recycle_view);
        //设置布局管理器
        search_recycle_view.setLayoutManager(new LinearLayoutManager(this));
        //搜索记录数据库是否有数据，有的话就显示recyclerview,没得话直接隐藏
        if (mDbDao.queryData("").size() > 0) {
            search_recycle_view.setVisibility(View.VISIBLE);
            search_tv.setVisibility(View.VISIBLE);
            clear_search_history_tv.setVisibility(View.VISIBLE);
        }
        // The adapter gets the same mDbDao query that every later reload uses, so row positions
        // match that query's order.
        mAdapter = new SeachRecordAdapter(mDbDao.queryData(""), this);
        mAdapter.setRvItemOnclickListener(new BaseRecycleAdapter.RvItemOnclickListener() {
            @Override
            public void RvItemOnclick(int position) {
                // Deletes the record at the tapped position, taken from a fresh query; this
                // depends on the adapter showing rows in the same order as that query.
                mDbDao.delete(mDbDao.queryData("").get(position));
                mAdapter.updata(mDbDao.queryData(""));
                // After the last record is removed, the list, header and clear button are hidden
                // together.
                if (mDbDao.queryData("").size() <= 0) {
                    search_recycle_view.setVisibility(View.GONE);
                    search_tv.setVisibility(View.GONE);
                    clear_search_history_tv.setVisibility(View.GONE);
                }
            }
        });
        mAdapter.setItemOnclickListener(new BaseRecycleAdapter.ItemOnclickListener() {
            @Override
            public void ItemOnclick(int position, String str) {
                // A history row triggers the same store-then-search sequence as a typed term,
                // using the row text.
                search_et.setText(str);
                boolean b = mDbDao.hasData(str.trim());
                if (!b){
                    //没有这个数据,插入数据
                    mDbDao.insertData(str.trim());
                    search_recycle_view.setVisibility(View.VISIBLE);
                    search_tv.setVisibility(View.VISIBLE);
                    clear_search_history_tv.setVisibility(View.VISIBLE);
                    getSearch(str.toString());
                }else{
                    getSearch(str.toString());
                }
                mAdapter.updata(mDbDao.queryData(""));
            }
        });
        search_recycle_view.setAdapter(mAdapter);
        // Loads the searchDbManager table as well; the list can also become visible when that
        // table has rows even if mDbDao is empty.
        getHistoryData();
        if (searchHistoryBeans.size() > 0) {
            search_recycle_view.setVisibility(View.VISIBLE);
            search_tv.setVisibility(View.VISIBLE);
            clear_search_history_tv.setVisibility(View.VISIBLE);
        }
        clear_search_history_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both history stores are emptied, so neither the list nor hasHistory keeps old
                // terms.
                searchDbManager.clear(TABLE_NAME);
                mDbDao.deleteData();
                //更新适配器
                mAdapter.updata(mDbDao.queryData(""));
                search_recycle_view.setVisibility(View.GONE);
                search_tv.setVisibility(View.GONE);
                clear_search_history_tv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private TextView buildLabel(String str) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Margins are raw pixels, while the padding below is converted from dp, so margins look
        // different across screen densities.
        lp.setMargins(10, 20, 30, 40);
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setSingleLine(true);
        //设置部分文字省略
        textView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        textView.setLayoutParams(lp);
        //设置字体颜色
        textView.setTextColor(getResources().getColor(R.color.bar_grey));
        //设置字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Padding is 10dp sideways and 8dp vertically; the cast truncates, so at density 1.5 that
        // is 15px and 12px.
        textView.setPadding((int) dpToPx(10), (int) dpToPx(8), (int) dpToPx(10), (int) dpToPx(8));
        //设置文字居中
        textView.setGravity(Gravity.CENTER);
        //设置背景框
        textView.setBackgroundResource(R.drawable.edit_lost_property_claim_search);
        return textView;
    }

    /**
     * Converts density-independent pixels to screen pixels using the current display metrics; for
     * example 8dp at density 2.0 gives 16.0.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Passes the whole response string, not a parsed object, under the "result" extra;
     * SearchContentActivity parses it again with Gson.
     */
    public void toSearchContent(String results) {
        Intent intent = new Intent(this, SearchContentActivity.class);
        intent.putExtra("result", results);
        startActivity(intent);
    }

    private void goSearch() {

    }

    /**
     * 获取搜索记录
     */
    public void getHistoryData() {
        // Replaces the cached list with the current rows of the TABLE_NAME table.
        searchHistoryBeans = searchDbManager.quearySearchHistory(TABLE_NAME);
    }

    /**
     * 更新搜索数据库
     */
    public void updateTables() {
        // An existing term keeps a single row whose timestamp is refreshed; a new term is
        // inserted. The cache is then reloaded so a later hasHistory call sees the change.
        String content = search_et.getText().toString();
        SearchHistoryBean searchHistoryBean = new SearchHistoryBean(content, System.currentTimeMillis());
        if (hasHistory(content)) {
            searchDbManager.updateHistory(TABLE_NAME, searchHistoryBean);
        } else {
            searchDbManager.insertSearchInfo(TABLE_NAME, searchHistoryBean);
        }
        searchHistoryBeans = searchDbManager.quearySearchHistory(TABLE_NAME);
    }

    /**
     * 判断是否有搜素记录
     */
    public boolean hasHistory(String content) {
        boolean flag = false;
        // An exact, case-sensitive match against the cached list with no trimming, so " tea" and
        // "tea" count as different; the scan stops at the first match.
        for (SearchHistoryBean temp : searchHistoryBeans) {
            if (temp.getContent().equals(content)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 搜索咨询
     */
    public void getSearch(String str) {
        RequestParams params = new RequestParams();
        // Always asks for the first page of ten results; no later page is requested anywhere here.
        params.addBodyParameter("page", "1");
        params.addBodyParameter("page_num", "10");
        params.addBodyParameter("q", str);
        HttpMessageUtils httpMessageUtils = new HttpMessageUtils(SearchActivity.this);
        // The helper posts the parameters to the search endpoint and hands the response text to
        // getCallBack.
        httpMessageUtils.getMsgPostLoading(UrlAndApiUtil.SEARCH, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String jsonObject) {
                // A null or empty response does nothing: no toast and no new screen.
                if (jsonObject != null && !"".equals(jsonObject)) {
                    try {
                        JSONObject jobj = new JSONObject(jsonObject);
                        // Status "1" or "2" shows a failure toast; any other parseable response opens
                        // the result screen. A parse error is logged and nothing opens.
                        if (jobj.optString("status").equals("1")) {
                            Toast.makeText(SearchActivity.this, "搜索失败！！", Toast.LENGTH_SHORT).show();
                        } else if (jobj.optString("status").equals("2")) {
                            Toast.makeText(SearchActivity.this, "搜索失败！！", Toast.LENGTH_SHORT).show();
                        } else {
                            toSearchContent(jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
