/*
 * Lists commission records in a BaseAdapter with the same item_tixianmingxi row and the same
 * setData and upData flow as the withdrawal list, but shows an amount with a plus sign, puts the
 * member type in the label view and hides the status view.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.bean.TiXianBean;
import com.belsafen.utils.FontViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TiXianMingXi_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Empty at first; setData and upData type 1 keep the caller's list itself, and type 2 appends
     * into whichever list is held.
     */
    private List<TiXianBean.MsgBean.YjListBean.DataBean> list = new ArrayList<>();


    public TiXianMingXi_Adapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<TiXianBean.MsgBean.YjListBean.DataBean> data){
        this.list = data;
        notifyDataSetChanged();
    }


    /**
     * type 1 replaces the list, type 2 appends to it, and other values leave the data as it is;
     * notifyDataSetChanged is called in every case.
     */
    public void upData(List<TiXianBean.MsgBean.YjListBean.DataBean> data,int type){
        if (type == 1){
            this.list = data;
        }else if (type == 2){
            this.list.addAll(data);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its four views are found once; later binds fetch the holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tixianmingxi, null);
            viewHolder.tvTixian = (TextView) convertView.findViewById(R.id.tv_tixian);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            new FontViewUtil(context).setFontDefy(viewHolder.tvTixian,"PingFang Medium");
            new FontViewUtil(context).setFontDefy(viewHolder.tvMoney,"PingFang Medium");
            new FontViewUtil(context).setFontDefy(viewHolder.tvTime,"PingFang Medium");
            // tvStatus gets no font here, since every bind hides it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Hidden on each bind, so the row shows only the label, amount and time.
        viewHolder.tvStatus.setVisibility(View.GONE);
        viewHolder.tvMoney.setText("+" + list.get(position).getMember_money());
        viewHolder.tvTime.setText(list.get(position).getAdd_time());
        viewHolder.tvTixian.setText(list.get(position).getMember_type());

        return convertView;
    }

    public class ViewHolder {
        TextView tvTixian;
        TextView tvMoney;
        TextView tvTime;
        TextView tvStatus;
    }
}
