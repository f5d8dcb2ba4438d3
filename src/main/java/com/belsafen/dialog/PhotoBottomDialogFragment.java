/*
 * Shows a bottom-sheet search panel: keyword labels parsed from a JSON preference, a list of past
 * searches, and a search that posts the query and opens a results screen with the raw response.
 * Tapping a label, pressing the keyboard's search action and tapping a history row all take one
 * path: store the trimmed term in mDbDao if it is new, call getSearch, then refresh the adapter. A
 * second store, searchDbManager with TABLE_NAME, fills searchHistoryBeans; it only decides the
 * initial visibility here, and the clear button empties both stores. onStart makes the sheet 95%
 * of the screen tall and opens it at its full content height.
 */
package com.belsafen.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.R;
import com.belsafen.activity.SearchContentActivity;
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

public class PhotoBottomDialogFragment extends BottomSheetDialogFragment {

    private FlowLayout flowLayout;

    private DbDao mDbDao;
    private RecyclerView search_recycle_view;
    private SeachRecordAdapter mAdapter;
    private HistoricalRecordAdapter historicalRecordAdapter;
    private TextView clear_search_history_tv;
    private TextView cancel_tv;
    private TextView search_tv;
    private EditText search_et;
    private HomePageBean keywordsBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_bottomsheet, null);
        // Must be set before getHistoryData at the end of this method, since every searchDbManager
        // call takes the table name.
        TABLE_NAME = "search_history_s";

        searchDbManager = new SearchDbManager(getActivity());

        mDbDao = new DbDao(getActivity());
        cancel_tv = (TextView) contentView.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        clear_search_history_tv = (TextView) contentView.findViewById(R.id.clear_search_history_tv);

        // The label loop below reads keyword names from this bean, so the stored JSON must parse
        // to a HomePageBean with a keyword list.
        keywordsBean = new Gson().fromJson(PreferenceUtil.getString("Keywords"), HomePageBean.class);


        search_et = (EditText) contentView.findViewById(R.id.search_et);


        flowLayout = (FlowLayout) contentView.findViewById(R.id.flow_layout);
        search_tv = (TextView) contentView.findViewById(R.id.search_tv);
        for (int i = 0; i < keywordsBean.getMsg().getKeywords().size(); i++) {
            TextView teacherTv = buildLabel(keywordsBean.getMsg().getKeywords().get(i).getName());
            flowLayout.addView(teacherTv);

        }

        // Runs after every label has been added, so each child is a TextView from buildLabel and
        // the cast in onClick holds.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            flowLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    search_et.setText(tv.getText().toString());


                    // Whitespace-only input shows a toast instead of searching; the store receives
                    // the trimmed text while getSearch receives the text as typed.
                    if (search_et.getText().toString().trim().length() != 0) {

                        boolean hasData = mDbDao.hasData(search_et.getText().toString().trim());
                        if (!hasData) {
                            mDbDao.insertData(search_et.getText().toString().trim());
                            // A new term makes the history block visible, in case it was hidden
                            // because the list was empty.
                            search_recycle_view.setVisibility(View.VISIBLE);
                            search_tv.setVisibility(View.VISIBLE);
                            clear_search_history_tv.setVisibility(View.VISIBLE);
                            getSearch(search_et.getText().toString());
                        } else {
                            getSearch(search_et.getText().toString());

                        }


                        // Reloads the list with the same query that built the adapter, so a newly
                        // stored term appears.
                        mAdapter.updata(mDbDao.queryData(""));
                    } else {
                        Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning false at the end leaves the
                // event to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //在这里编写搜索操作
                    if (search_et.getText().toString().trim().length() != 0) {

                        boolean hasData = mDbDao.hasData(search_et.getText().toString().trim());
                        if (!hasData) {
                            mDbDao.insertData(search_et.getText().toString().trim());
                            search_recycle_view.setVisibility(View.VISIBLE);
                            search_tv.setVisibility(View.VISIBLE);
                            clear_search_history_tv.setVisibility(View.VISIBLE);
                            getSearch(search_et.getText().toString());
                        } else {
                            getSearch(search_et.getText().toString());

                        }


                        mAdapter.updata(mDbDao.queryData(""));
                    } else {
                        Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        // Assigned after the listeners above are registered; that works because they only touch it
        // when a user acts.
        search_recycle_view = (RecyclerView) contentView.findViewById(R.id.search_recycle_view);

        search_recycle_view.setLayoutManager(new LinearLayoutManager(getActivity()));


        // The history views are only made visible here, never hidden, so when both stores are
        // empty they keep whatever visibility the layout gives them.
        if (mDbDao.queryData("").size() > 0) {
            search_recycle_view.setVisibility(View.VISIBLE);
            search_tv.setVisibility(View.VISIBLE);
            clear_search_history_tv.setVisibility(View.VISIBLE);
        }
        mAdapter = new SeachRecordAdapter(mDbDao.queryData(""), getActivity());
        mAdapter.setRvItemOnclickListener(new BaseRecycleAdapter.RvItemOnclickListener() {
            @Override
            public void RvItemOnclick(int position) {

                // Deletes by re-querying and taking the entry at the tapped position, so this
                // relies on the adapter's list having the same order as queryData.
                mDbDao.delete(mDbDao.queryData("").get(position));
                mAdapter.updata(mDbDao.queryData(""));
                // Hides the history block once the last entry is removed.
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
                // Puts the tapped history text in the box, then repeats the label and keyboard
                // flow without the empty-text check.
                search_et.setText(str);


                boolean hasData = mDbDao.hasData(str.trim());
                if (!hasData) {
                    mDbDao.insertData(str.trim());
                    search_recycle_view.setVisibility(View.VISIBLE);
                    search_tv.setVisibility(View.VISIBLE);
                    clear_search_history_tv.setVisibility(View.VISIBLE);
                    getSearch(str.toString());
                } else {
                    getSearch(str.toString());

                }


                mAdapter.updata(mDbDao.queryData(""));
            }
        });
        search_recycle_view.setAdapter(mAdapter);


        // The second history store can also reveal the history block, even when mDbDao has no
        // rows.
        getHistoryData();
        if (searchHistoryBeans.size() > 0) {
            search_recycle_view.setVisibility(View.VISIBLE);
            search_tv.setVisibility(View.VISIBLE);
            clear_search_history_tv.setVisibility(View.VISIBLE);
        }


        clear_search_history_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both history stores, as SearchActivity does, then hides the history views.
                searchDbManager.clear(TABLE_NAME);
                mDbDao.deleteData();
                mAdapter.updata(mDbDao.queryData(""));

                search_recycle_view.setVisibility(View.GONE);
                search_tv.setVisibility(View.GONE);
                clear_search_history_tv.setVisibility(View.GONE);
            }
        });

        return contentView;
    }

    @Override
    public void onStart() {

        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null when the fragment has no dialog, and then only the peek setup
        // below runs.
        if (null != dialog) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // For a screen 2000 px tall this gives 1900 px; the cast drops any fraction.
            int screen_height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
            bottomSheet.getLayoutParams().height = screen_height;
        }

        final View view = getView();
        // Posted so it runs after layout, when getMeasuredHeight returns the real content height.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The parent is the sheet container, whose CoordinatorLayout params carry the
                // BottomSheetBehavior.
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
                // A peek height equal to the full content height makes the sheet open fully shown
                // rather than partly collapsed.
                bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());

                parent.setBackgroundColor(getResources().getColor(R.color.tms));
            }
        });


    }

    /**
     * 根据label字符串生产一个标签textview
     *
     * @param label 标签名
     * @return textview标签对象
     */
    private TextView buildLabel(String label) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(//
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        // Margins are raw pixels, while the padding below is converted from dp.
        layoutParams.setMargins(10, 20, 30, 40);

        TextView view = new TextView(getActivity());
        view.setText(label);
        view.setSingleLine(true);
        // Long labels keep their start and end and lose their middle text.
        view.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        view.setLayoutParams(layoutParams);
        view.setTextColor(getResources().getColor(R.color.bar_grey));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setPadding((int) dpToPx(10), (int) dpToPx(8), (int) dpToPx(10), (int) dpToPx(8));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.edit_lost_property_claim_search);
        return view;
    }

    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return px值
     */
    private float dpToPx(float dpValue) {
        // Multiplies by the screen density: at density 2.0, 10 dp gives 20 px; callers cast to int
        // and drop any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getResources().getDisplayMetrics());
    }


    /**
     * 跳转至搜索结果页面
     *
     * @param result
     */
    public void toSearchContent(String result) {
        Intent intent = new Intent(getActivity(),
                SearchContentActivity.class);
        // The whole raw JSON response is passed on under the key "result".
        intent.putExtra("result", result);

        startActivity(intent);
    }

    /**
     * Public and set in onCreateView; every searchDbManager call passes TABLE_NAME.
     */
    public SearchDbManager searchDbManager;
    public String TABLE_NAME = null;
    /**
     * Starts as an empty list so hasHistory has something to scan before getHistoryData runs.
     */
    public List<SearchHistoryBean> searchHistoryBeans = new ArrayList<SearchHistoryBean>();


    /**
     * 获取搜索历史
     */
    public void getHistoryData() {
        //查询所有搜索历史
        searchHistoryBeans = searchDbManager.quearySearchHistory(TABLE_NAME);
    }

    private void goSearch() {
    }


    /**
     * 将搜索记录插入数据库
     */
    public void updateTables() {
        // The box text is stored as typed, untrimmed, with the current time in milliseconds.
        String content = search_et.getText().toString();
        SearchHistoryBean searchHistoryBean = new SearchHistoryBean(content, System.currentTimeMillis());
        // Decided against the cached list rather than the database, so the cache must match the
        // table.
        if (hasHistory(content)) {
            //更新操作
            searchDbManager.updateHistory(TABLE_NAME, searchHistoryBean);
        } else {
            //插入操作
            searchDbManager.insertSearchInfo(TABLE_NAME, searchHistoryBean);
        }

        //重新查询
        searchHistoryBeans = searchDbManager.quearySearchHistory(TABLE_NAME);
    }

    /**
     * 验证是否是已存在的搜索记录
     *
     * @param result
     * @return
     */
    public boolean hasHistory(String result) {

        boolean has = false;
        // Linear scan with exact, case-sensitive equals; " a" and "a" count as different entries.
        for (SearchHistoryBean searchHistoryBean : searchHistoryBeans) {
            if (searchHistoryBean.getContent().equals(result)) {
                has = true;
                break;
            }
        }
        return has;
    }


    /**
     * 获取搜索页的数据
     *
     * @param q
     */
    public void getSearch(final String q) {
        RequestParams requestParams = new RequestParams();
        // Always asks for the first page with 10 results per page.
        requestParams.addBodyParameter("page", "1");
        requestParams.addBodyParameter("page_num", "10");
        requestParams.addBodyParameter("q", q);
        new HttpMessageUtils(getActivity()).getMsgPostLoading(UrlAndApiUtil.SEARCH, requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // A null or empty response is ignored without any message to the user.
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Status "1" or "2" shows a failure toast; any other parsed response opens
                        // the results page.
                        if (jsonObject.optString("status").equals("1")) {
                            Toast.makeText(getActivity(), "搜索失败！！", Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.optString("status").equals("2")) {
                            Toast.makeText(getActivity(), "搜索失败！！", Toast.LENGTH_SHORT).show();
                        } else {
                            toSearchContent(result);
                        }
                    } catch (Exception e) {
                        // A response that is not valid JSON is only logged, and nothing is shown.
                        e.printStackTrace();
                    }


                }
            }
        });
    }

}
