/*
 * Lists withdrawal records in a BaseAdapter with item_tixianmingxi rows. The caller supplies data
 * through setData or upData, which swap or extend the list and call notifyDataSetChanged so the
 * list view asks getCount and getView again. getView reuses a ViewHolder kept in the row's tag,
 * sets fonts once per inflated row, and shows an amount with a minus sign, the time, a fixed label
 * and a visible status.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.util.Log;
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

public class TiXianMingXiM_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount works before any data arrives; setData and type 1 keep the caller's
     * list itself without copying, so later type 2 calls append into that list.
     */
    private List<TiXianBean.MsgBean.TxListBean.DataBeanX> list = new ArrayList<>();


    public TiXianMingXiM_Adapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<TiXianBean.MsgBean.TxListBean.DataBeanX> data){
        this.list = data;
        notifyDataSetChanged();
    }


    /**
     * type 1 replaces the list, type 2 appends data to it, and any other value changes nothing but
     * still refreshes the view.
     */
    public void upData(List<TiXianBean.MsgBean.TxListBean.DataBeanX> data,int type){
        if (type == 1){
            this.list = data;
        }else if (type == 2){
            this.list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        Log.i("TAG", "-------------点击的size----" + list.size());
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
        // Only a newly inflated row finds its views and sets fonts; a recycled row gets its holder
        // back from the tag, so the tag must be set before returning.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tixianmingxi, null);
            viewHolder.tvTixian = (TextView) convertView.findViewById(R.id.tv_tixian);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            new FontViewUtil(context).setFontDefy(viewHolder.tvTixian,"PingFang Medium");
            new FontViewUtil(context).setFontDefy(viewHolder.tvMoney,"PingFang Medium");
            new FontViewUtil(context).setFontDefy(viewHolder.tvTime,"PingFang Medium");
            new FontViewUtil(context).setFontDefy(viewHolder.tv_status,"PingFang Medium");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.i("TAG", "----------TIXIAN--------" + list.get(position).getStatus_name());
        // Set on each bind so the status shows whatever state the recycled row was left in.
        viewHolder.tv_status.setVisibility(View.VISIBLE);
        viewHolder.tvMoney.setText("-" + list.get(position).getMember_money());
        viewHolder.tvTime.setText(list.get(position).getAdd_time());
        viewHolder.tvTixian.setText("提现");
        viewHolder.tv_status.setText(list.get(position).getStatus_name());

        return convertView;
    }

    public class ViewHolder {
        TextView tvTixian;
        TextView tvMoney;
        TextView tvTime;
        TextView tv_status;
    }
}
