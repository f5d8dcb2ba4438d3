/*
 * Shows song entries in a list whose rows open GeDetialActivity. setData swaps in a new list;
 * upData replaces it when index is 1 and appends otherwise, then redraws. getView reuses rows
 * through a ViewHolder tag and binds the title, the unscramble and author values with their
 * labels, the description and a thumbnail loaded through GlideLoadUtil.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsafen.GeDetialActivity;
import com.belsafen.R;
import com.belsafen.bean.GeZhuYeBean;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GeFragmentAdapters extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount works before data arrives. setData, and upData with index 1, keep
     * the caller's list, so later appends also change it.
     */
    private List<GeZhuYeBean.MsgBean.DataBean> list = new ArrayList<>();

    public GeFragmentAdapters(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setData(List<GeZhuYeBean.MsgBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void upData(List<GeZhuYeBean.MsgBean.DataBean> list, int index) {
        // index 1 replaces the list; every other value, 2 or not, appends to the current list.
        if (index == 1) {
            this.list = list;
        } else {
            this.list.addAll(list );
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        Log.i("TAG","---------SHU------------"+list.size());
        return list.size() == 0 ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and finds its child views only when no view is passed in for reuse;
        // otherwise the holder is read from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.ge_recycle_itme, null);
            viewHolder = new ViewHolder();
            viewHolder.tp_iv = (ImageView) convertView.findViewById(R.id.tp_iv);
            viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.yc_tv = (TextView) convertView.findViewById(R.id.yc_tv);
            viewHolder.zz_tv= (TextView) convertView.findViewById(R.id.zz_tv);
            viewHolder.conten_tv = (TextView) convertView.findViewById(R.id.conten_tv);
            viewHolder.itme_ll= (LinearLayout) convertView.findViewById(R.id.itme_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on each bind so it captures this call's position.
        viewHolder.itme_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("444444444444"+list.get(position).getId());
                list.get(position).getId();
                // The row's id goes in as a string, and the url extra is the same fixed value for
                // every row.
                Intent intent = new Intent(context, GeDetialActivity.class);
                intent.putExtra("id","" + list.get(position).getId());
                intent.putExtra("url", "http://media.example/Uploads/mp3/1503489259599d6cebd4fcd.mp3");
                context.startActivity(intent);
            }
        });

        viewHolder.title_tv.setText(list.get(position).getTitle());
        viewHolder.yc_tv.setText("演唱:"+list.get(position).getUnscramble());
        viewHolder.zz_tv.setText("/解读:"+list.get(position).getAuthor());
        viewHolder.conten_tv.setText(list.get(position).getDesc());
        new GlideLoadUtil().loadIImage(list.get(position).getThumbnail(), viewHolder.tp_iv);


        return convertView;
    }

    /**
     * Child views found once for each inflated row.
     */
    class ViewHolder {
        LinearLayout itme_ll;
        ImageView tp_iv;
        TextView tv_time;
        TextView title_tv;
        TextView yc_tv;
        TextView zz_tv;
        TextView conten_tv;
    }
}
