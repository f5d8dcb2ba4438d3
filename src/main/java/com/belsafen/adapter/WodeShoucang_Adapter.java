/*
 * Backs a swipeable list of collected items that are either music or books. Rows show the item's
 * info, a tap opens the matching detail screen by cid, and the delete in the swipe panel sends a
 * "shoucang" request through TongJiUtils. That request answers through a Handler: each tap makes
 * its own reply handler, which records the tapped item in deleItem and passes the message straight
 * on to the shared handler, which removes that item on code -1 or -2. upData fills or extends the
 * list, and the swipe library calls generateView and fillValues to build and bind rows.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.belsafen.GeDetialActivity;
import com.belsafen.R;
import com.belsafen.ShuDetailsActivity;
import com.belsafen.bean.ShouCangBean;
import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.TongJiUtils;
import com.belsafen.view.SwipClickView;

import java.util.ArrayList;
import java.util.List;

public class WodeShoucang_Adapter extends BaseSwipeAdapter {
    private Context                      context;
    /**
     * Passed unchanged to every TongJiUtils call made for a delete.
     */
    private View                         view;
    /**
     * Item of the delete tap whose reply the handler is handling; each tap's reply handler sets it
     * just before.
     */
    private ShouCangBean.MsgBean.DataBean deleItem;
    private List<ShouCangBean.MsgBean.DataBean> list = new ArrayList<>();
    private LayoutInflater               inflater;

    public WodeShoucang_Adapter(Context context, Handler handler, View v) {
        this.context = context;
        this.view = v;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 1 刷新页面2添加数据
     *
     * @param list
     * @param i
     */
    public void upData(List<ShouCangBean.MsgBean.DataBean> list, int i) {
        // Mode 1 keeps the passed list object itself, so a later mode 2 appends into that caller's
        // list; any other mode leaves the list as it is and only redraws.
        if (i == 1) {
            this.list = list;
        } else if (i == 2) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
        // Fonts are applied here, once per new row, not on each bind.
        SwipClickView convertView = (SwipClickView) LayoutInflater.from(context).inflate(R.layout.item_wodeshoucang, null);
        viewHolder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.soucang_ll);
        new FontViewUtil(context).setFontDefy(viewHolder.tvTitle, "PingFang Medium");
        new FontViewUtil(context).setFontDefy(viewHolder.tvContent, "PingFang Medium");
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // An item without info hides the row's content layout but still keeps the row, its tap and
        // its delete.
        if (list.get(position).getInfo() == null) {
            viewHolder.linearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
            Log.i("TAG", "-------------WODESOVC1-----" + list.toString());
            GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
            glideLoadUtil.loadCicleLogo(context, list.get(position).getInfo().getThumbnail(), viewHolder.ivLeft);
            viewHolder.tvTitle.setText(list.get(position).getInfo().getTitle());
            viewHolder.tvContent.setText(list.get(position).getInfo().getDesc());
        }
        ((SwipClickView) convertView).setOnClickListener(new SwipClickView.OnSingClickListener() {
            @Override public void onclick() {
                // Only types "music" and "book" open a screen, each passing cid as a string extra
                // (cid 7 becomes "7"); other types do nothing on tap.
                if (list.get(position).getType().equals("music")) {
                    context.startActivity(new Intent().setClass(context, GeDetialActivity.class)
                            .putExtra("id", "" + list.get(position).getCid()));
                } else if (list.get(position).getType().equals("book")) {
                    context.startActivity(new Intent()
                            .setClass(context, ShuDetailsActivity.class)
                            .putExtra("id", "" + list.get(position).getCid()));
                }
            }
        });
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View view) {
                ((SwipClickView) convertView).close();
                // Kept with this tap's reply handler, because the delete result arrives through
                // handler messages and another tap may come before it.
                final ShouCangBean.MsgBean.DataBean item = list.get(position);
                // Made on the thread running onClick, so the reply arrives there; it sets deleItem
                // and calls the shared handler in the same call, so the shared handler reads this
                // tap's item.
                Handler reply = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        deleItem = item;
                        handler.handleMessage(msg);
                    }
                };
                // Music and book use different TongJiUtils requests, both with the "shoucang"
                // action and the item's cid; other types send nothing, though the row is still
                // closed.
                if (list.get(position).getType().equals("music")) {
                    new TongJiUtils(context, reply, view).getMusicJson("shoucang", "" + list.get(position).getCid(), "");
                } else if (list.get(position).getType().equals("book")) {
                    new TongJiUtils(context, reply, view).getJson("shoucang", "" + list.get(position).getCid(), "");
                }
            }
        });
    }

    public class ViewHolder {
        ImageView ivLeft;
        TextView  tvTitle;
        TextView  tvContent;
        LinearLayout linearLayout;
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the adapter. Both -1 and -2 remove deleItem; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Removes by object, so the entry removed is the one recorded for this reply even if
            // positions have shifted; if deleItem is no longer in the list, the remove changes
            // nothing and only a redraw follows.
            switch (msg.what) {
                case -1:
                    list.remove(deleItem);
                    notifyDataSetChanged();
                    break;

                case -2:
                    list.remove(deleItem);
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
