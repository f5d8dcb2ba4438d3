/*
 * Shows book entries in a list, and tapping a row opens the details screen for that book. setData
 * replaces the list; upData replaces it or appends a page to it, and both then redraw. getView
 * reuses row views through a ViewHolder tag. It binds the title, add time, author, unscramble
 * text, description and thumbnail, plus a duration whose source depends on the stored VIP flag.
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

import com.belsafen.R;
import com.belsafen.ShuDetailsActivity;
import com.belsafen.bean.ShuZhuYeBean;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.List;

public class BookFragmentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount works before data arrives. setData, and upData with index 1, keep
     * the caller's list, so a later append also changes that list.
     */
    private List<ShuZhuYeBean.MsgBean.DataBean> list = new ArrayList<>();

    public BookFragmentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setData(List<ShuZhuYeBean.MsgBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void upData(List<ShuZhuYeBean.MsgBean.DataBean> list, int index) {
        // index 1 replaces the list, index 2 appends to it, and any other value leaves it as it
        // is; the list is redrawn in all three cases.
        if (index == 1) {
            this.list = list;
        } else if (index == 2) {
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
        // Child views are inflated and looked up only when there is no view to reuse; otherwise
        // the holder comes from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.bookfragment_item, null);
            viewHolder = new ViewHolder();

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.book_fragment_item_iv);
            viewHolder.tv_name1 = (TextView) convertView.findViewById(R.id.book_fragment_item_name1);
            viewHolder.tv_name2 = (TextView) convertView.findViewById(R.id.book_fragment_item_name2);
            viewHolder.zz_tv= (TextView) convertView.findViewById(R.id.zz_tv);
            viewHolder.jdu_tv= (TextView) convertView.findViewById(R.id.jdu_tv);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.book_fragment_item_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.book_fragment_item_conten);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.book_fragment_item_ll);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The click listener is replaced on each call so it captures the current position.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ShuDetailsActivity.class);
                // Id and title are sent as strings; concatenation with "" turns a null into the
                // text "null".
                intent.putExtra("id","" + list.get(position).getId());
                intent.putExtra("name","" + list.get(position).getTitle());
                context.startActivity(intent);
            }
        });

        viewHolder.tv_name2.setText(list.get(position).getTitle());
        // name1 shows the add time and name2 shows the title.
        viewHolder.tv_name1.setText(list.get(position).getAdd_time());
        viewHolder.zz_tv.setText("作者："+list.get(position).getAuthor());
        viewHolder.jdu_tv.setText("/解读："+list.get(position).getUnscramble());

        Log.i("TAG","---------------书的列表Is_vip------"+SharedPrefrenceUtils.getIs_vip());
        // A stored flag of "1" shows the full mp3 duration; any other value, including an unset
        // flag, shows the trial duration.
        if("1".equals(SharedPrefrenceUtils.getIs_vip())){
            viewHolder.tv_time.setText("时间长度："+list.get(position).getMp3_duration());
        }else{
            viewHolder.tv_time.setText("时间长度："+list.get(position).getTry_mp3_duration());
        }

        viewHolder.tv_content.setText(list.get(position).getDesc());
        new GlideLoadUtil().loadIImage(list.get(position).getThumbnail(), viewHolder.imageView);


        return convertView;
    }

    /**
     * Child views looked up once for each inflated row.
     */
    class ViewHolder {
        ImageView imageView;
        TextView tv_time;
        TextView tv_name1;
        TextView tv_name2;
        TextView jdu_tv;
        TextView zz_tv;
        TextView tv_content;
        LinearLayout linearLayout;
    }
}
