/*
 * Backs a swipeable list of notices: each row shows title, description, time and a read or unread
 * icon, opens the notice in a web page when tapped, and offers delete in its swipe panel. The
 * swipe library calls generateView to build a row and fillValues to bind it to a position, so
 * listeners and texts are set again on every bind. The list comes from setData and is changed in
 * place by taps: opening marks an item read, and a confirmed delete removes it.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.belsafen.R;
import com.belsafen.WebViewActivity;
import com.belsafen.bean.TongZhiLieBiaoBean;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StringUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.SwipClickView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TongZhiLieBiao_Adapter extends BaseSwipeAdapter {
    private Context                   context;
    /**
     * Starts empty, so getCount is 0 until setData; setData then keeps the caller's list object
     * rather than a copy.
     */
    List<TongZhiLieBiaoBean.MsgBean> data = new ArrayList<>();

    public TongZhiLieBiao_Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override public View generateView(final int position, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        // Builds the view and stores its ViewHolder in the tag; fillValues reads the tag back, so
        // the holder must be set here.
        SwipClickView convertView = (SwipClickView) LayoutInflater.from(context).inflate(R.layout.item_tongzhiliebiao, null);
        viewHolder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void fillValues(final int position, final View convertView) {

        ((SwipClickView) convertView).setOnClickListener(new SwipClickView.OnSingClickListener() {
            @Override public void onclick() {
                // Reads the item at tap time using the position from bind time; for id 42 the link
                // is MESSAGEDETAILS followed by "42&uid=" and the saved uid.
                context.startActivity(new Intent(context, WebViewActivity.class)
                        .putExtra("link", UrlAndApiUtil.MESSAGEDETAILS + data.get(position).getId() + "&uid=" + SharedPrefrenceUtils.getUid())
                        .putExtra("title", data.get(position).getTitle()));
                // The read flag changes only in memory; the redraw makes fillValues swap the icon
                // from tonzhi to notie_2.
                data.get(position).setIs_read(1);
                notifyDataSetChanged();
            }
        });
        // Held as the object, not the index, so the reply removes this exact entry even if other
        // rows were deleted before it arrives.
        final TongZhiLieBiaoBean.MsgBean item = data.get(position);
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                RequestParams requestparams = new RequestParams();
                new HttpMessageUtils(context).getGetMsg(UrlAndApiUtil.MSG_DELETE + SharedPrefrenceUtils.getUid() + "&id=" + item.getId(),
                        requestparams, new HttpMessageUtils.JsonCallBack() {
                            @Override public void getCallBack(String result) {
                                // An empty reply only shows a retry toast and keeps the list as it
                                // is.
                                if (!StringUtils.isEmpty(result)) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(result);
                                        // Only status "ok" removes the row and closes its panel;
                                        // any other status text becomes the toast, and a body that
                                        // is not JSON is only logged.
                                        if ("ok".equals(jsonObject.optString("status"))) {
                                            data.remove(item);
                                            notifyDataSetChanged();
                                            ToastUtil.shortToast("删除成功");
                                            ((SwipClickView) convertView).close();
                                        } else {
                                            ToastUtil.shortToast(jsonObject.optString("status"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else
                                {
                                    ToastUtil.shortToast("数据请求失败，请稍后再试");
                                }
                            }
                        });
            }
        });
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tvTitle.setText(data.get(position).getTitle());
        viewHolder.tvContent.setText(data.get(position).getDesc());
        viewHolder.tvTime.setText(data.get(position).getCreated_at());
        // is_read 0 shows the unread icon; every other value shows the read one.
        if (data.get(position).getIs_read() == 0) {
            viewHolder.ivLeft.setImageResource(R.drawable.tonzhi);
        } else {
            viewHolder.ivLeft.setImageResource(R.drawable.notie_2);
        }
    }

    public class ViewHolder {
        ImageView ivLeft;
        TextView  tvTitle;
        TextView  tvTime;
        TextView  tvContent;
    }

    public void setData(List<TongZhiLieBiaoBean.MsgBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
