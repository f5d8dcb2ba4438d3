/*
 * Feeds a PinnedSectionListView with comments, each row a string map: a row whose type is 热评 or
 * 最新评论 becomes a pinned section header, and any other row becomes a comment with avatar, name,
 * time, text and like count. setData loads the maps, and getView inflates a layout by view type
 * and keeps the found views in a ViewHolder tag. Tapping a comment sends a like-toggle GET, and
 * the reply updates the judgeZan and zan entries of every row sharing that comment id before the
 * list is redrawn. The fields type and context decide the request URL and give access to
 * activities and inflation.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.views.PinnedSectionListView;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPinLunAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Row data; each map is read by key (type, id, name, content, created_at, avatar, zan,
     * judgeZan) and mutated in place when a like changes.
     */
    private List<Map<String, String>> alllist = new ArrayList<>();

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), since
        // ListView keeps one recycle pool per type.
        return 2;
    }

    //根据索引（item的index）返回其type
    @Override
    public int getItemViewType(int position) {
        Log.i("TAG", "------------haofan------" + alllist.get(position).get("type"));
        // Nested ternary: type 热评 gives 0, 最新评论 gives 0, and anything else, including a missing
        // type, gives 1.
        return "热评".equals(alllist.get(position).get("type")) ? 0 : "最新评论".equals(alllist.get(position).get("type"))?0:1;
    }

    //Returns true if viewType should be pinned. Usually one viewType of your items is sectioned.
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows (type 0) stay pinned at the top while scrolling.
        return viewType == 0;
    }

    private Context context;
    private View view;
    private Map<String, String> map;
    /**
     * Chooses the like endpoint: exactly "music" uses MUSICCOUNT and any other value uses TONGJI;
     * it must be non-null because the click handler calls type.equals.
     */
    private String type;


    public MyPinLunAdapter(Context context, String type, View view) {
        this.type = type;
        this.context = context;
        this.view = view;
    }

    @Override
    public int getCount() {
        return alllist.size();
    }

    @Override
    public Object getItem(int position) {

        return alllist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids refer to a row's place and change whenever setData
        // replaces or extends the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view keeps its holder in the tag; its layout matches this row because
        // ListView only passes back views of the same type.
        if (convertView != null) {


            viewHolder = (ViewHolder) convertView.getTag();
        } else {

            // Comment rows fill every holder field except tv_title.
            if (getItemViewType(position) == 1) {
                convertView = LayoutInflater.from(
                        context).inflate(R.layout.pinlunliebiaoitem, null);

                viewHolder = new ViewHolder();

                viewHolder.iv_touxiang = (ImageView) convertView.findViewById(R.id.items_iv_touxiang);
                viewHolder.iv_dianzan = (ImageView) convertView.findViewById(R.id.iv_dianzan);

                viewHolder.tv_dianzan = (TextView) convertView.findViewById(R.id.tv_diannzan);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.items_tv_content);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.items_tv_name);

                viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.pilun_ll);

                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.items_tv_time);
                convertView.setTag(viewHolder);
            } else {
                // Header rows fill only tv_title, so their comment fields stay null and the branch
                // below must follow the same type check.
                convertView = LayoutInflater.from(
                        context).inflate(R.layout.item_type, null);

                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(viewHolder);
            }


        }

        if (getItemViewType(position) == 0) {//标题类型
            viewHolder.tv_title.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.tv_title.setText(alllist.get(position).get("type"));


        } else {

            viewHolder.tv_time.setText(alllist.get(position).get("created_at"));
            viewHolder.tv_content.setText(alllist.get(position).get("content"));
            viewHolder.tv_name.setText(alllist.get(position).get("name"));


            viewHolder.tv_dianzan.setText(alllist.get(position).get("zan"));

            // Only the exact string "true" shows the liked icon; "false", a missing key or
            // anything else shows the unliked one.
            if ("true".equals(alllist.get(position).get("judgeZan"))) {
                viewHolder.iv_dianzan.setImageResource(R.mipmap.dianzany);
            } else {
                viewHolder.iv_dianzan.setImageResource(R.mipmap.dianzann);
            }

            Log.i("TAG", "---------头像------------" + alllist.get(position).get("avatar"));

            new GlideLoadUtil();
            GlideLoadUtil.loadCicleLogo(context, alllist.get(position).get("avatar"), viewHolder.iv_touxiang);
            // A final copy lets the anonymous click and callback classes update this row's count
            // and icon.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url;
                    if (type.equals("music")) {
                        // Query built from the base URL, e.g. comment id 7 and uid 3 give base +
                        // comment&comment_id=7&uid=3&token=<token>.
                        url = UrlAndApiUtil.MUSICCOUNT + "comment&comment_id=" + alllist.get(position).get("id") + "&uid=" + SharedPrefrenceUtils.getUid() + "&token=" + SharedPrefrenceUtils.getToken();//音乐故事评论点赞的地址

                    } else {
                        url = UrlAndApiUtil.TONGJI + "comment&comment_id=" + alllist.get(position).get("id") + "&uid=" + SharedPrefrenceUtils.getUid() + "&token=" + SharedPrefrenceUtils.getToken();
                    }
                    //判断是否登陆，没有就跳转到登陆页面。
                    boolean login = SharedPrefrenceUtils.getUid().equals("");
                    // An empty uid sends the user to LoginActivity instead of sending the like
                    // request.
                    if (SharedPrefrenceUtils.getUid() == null | login) {
                        context.startActivity(new Intent().setClass(context, LoginActivity.class));
                    } else {
                        RequestParams params = new RequestParams();
                        new HttpMessageUtils(context).getGetMsg(url, params, new HttpMessageUtils.JsonCallBack() {

                            @Override
                            public void getCallBack(String result) {
                                Log.i("TAG", "-----------TONGJI----" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Status 1 opens the login page and status 2 starts a token
                                    // refresh; neither stops the message handling below, since
                                    // only fail skips it.
                                    if (jsonObject.optString("status").equals("1")) {

                                        context.startActivity(new Intent().setClass(context, LoginActivity.class));
                                    } else if (jsonObject.optString("status").equals("2")) {
                                        Log.i("TAG", "--------------token失效------");
                                        GetTokenUtils getTokenUtils = new GetTokenUtils(context);
                                        getTokenUtils.getTokne();
                                    }
                                    if (!jsonObject.optString("status").equals("fail")) {
                                        JSONObject msgObject = jsonObject.optJSONObject("msg");
                                        // A missing or non-object msg gives empty text, which
                                        // matches neither branch and leaves every row unchanged.
                                        String msgText = msgObject == null ? "" : msgObject.optString("msg");
                                        if (msgText.equals("点赞成功")) {
                                            // Every row whose id matches the tapped one is
                                            // updated, so a comment shown more than once stays in
                                            // step: a zan of "5" becomes "6". zan must be a
                                            // decimal integer string, because parseInt throws
                                            // NumberFormatException, which the JSONException catch
                                            // does not handle.
                                            for (int i = 0; i < alllist.size(); i++) {
                                                if (alllist.get(position).get("id").equals(alllist.get(i).get("id"))) {
                                                    alllist.get(i).put("judgeZan", "true");
                                                    alllist.get(i).put("zan", "" + (Integer.parseInt(alllist.get(i).get("zan")) + 1));
                                                    finalViewHolder.tv_dianzan.setText(alllist.get(i).get("zan"));
                                                    finalViewHolder.iv_dianzan.setImageResource(R.mipmap.dianzany);
                                                }
                                            }
                                            alllist.get(position).put("judgeZan", "true");
                                            // notifyDataSetChanged redraws the visible rows from
                                            // the updated maps; the direct holder updates show the
                                            // change on the tapped row at once.
                                            notifyDataSetChanged();
                                            finalViewHolder.tv_dianzan.setText(alllist.get(position).get("zan"));
                                            finalViewHolder.iv_dianzan.setImageResource(R.mipmap.dianzany);

                                        } else if (msgText.equals("取消点赞")) {
                                            for (int i = 0; i < alllist.size(); i++) {
                                                if (alllist.get(position).get("id").equals(alllist.get(i).get("id"))) {
                                                    alllist.get(i).put("judgeZan", "false");
                                                    // Unlike mirrors the like branch: judgeZan becomes
                                                    // "false" and zan drops by one, so "6" becomes "5".
                                                    alllist.get(i).put("zan", "" + (Integer.parseInt(alllist.get(i).get("zan")) - 1));
                                                    finalViewHolder.tv_dianzan.setText(alllist.get(i).get("zan"));
                                                    finalViewHolder.iv_dianzan.setImageResource(R.mipmap.dianzann);
                                                }
                                            }
                                            alllist.get(position).put("judgeZan", "false");
                                            notifyDataSetChanged();
                                            finalViewHolder.tv_dianzan.setText(alllist.get(position).get("zan"));
                                            finalViewHolder.iv_dianzan.setImageResource(R.mipmap.dianzann);
                                        }

                                    } else {
                                        // With status fail the msg field is read as a plain string
                                        // and shown as a toast.
                                        Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }


        return convertView;
    }

    //type为1时替换评论数据，为2时追加评论数据
    public void setData(List<Map<String, String>> list, int type) {
        if (type == 1) {
            alllist = list;

            notifyDataSetChanged();
        } else if (type == 2) {
            alllist.addAll(list);
            notifyDataSetChanged();
        }

        LogUtils.e("集合大小" + alllist.size());
    }

    /**
     * Holds one row's views; header holders set only tv_title and comment holders set the rest.
     */
    class ViewHolder {
        ImageView iv_touxiang;
        ImageView iv_dianzan;
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        TextView tv_name;
        TextView tv_dianzan;
        LinearLayout linearLayout;

    }
}
