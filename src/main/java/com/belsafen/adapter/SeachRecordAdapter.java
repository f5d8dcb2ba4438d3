/*
 * Shows search-history strings in historical_recordn_itme rows, using the data list and the two
 * callbacks held by BaseRecycleAdapter: delete_tv reports the row's index, and text_historical
 * reports the index with its text.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belsafen.R;

import java.util.List;

public class SeachRecordAdapter extends BaseRecycleAdapter<String> {


    public SeachRecordAdapter(List<String> datas, Context mContext) {
        super(datas, mContext);
    }


    @Override
    protected void bindData(BaseViewHolder holder, final int position) {

        TextView textView = holder.getView(R.id.text_historical);
        textView.setText(datas.get(position));
        // position is fixed when the row is bound, so both callbacks report that index; if datas
        // changes, the row must be bound again for the index to stay right.
        holder.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {  //删除
            @Override
            public void onClick(View v) {
                if (mRvItemOnclickListener != null) {
                    mRvItemOnclickListener.RvItemOnclick(position);
                }
            }
        });
        //如果设置了回调，则设置点击事件
        holder.getView(R.id.text_historical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemOnclickListener != null) {
                    mItemOnclickListener.ItemOnclick(position,datas.get(position));
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.historical_recordn_itme;
    }

}
