package com.belsafen.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.MyPopularCommentsBean;

import java.util.List;

/**
 * The rank number and colour come from field i, a counter of convert() calls over the adapter's
 * life. It is not the item position.
 */
public class MyPopularCommentsAdapter extends BaseQuickAdapter<MyPopularCommentsBean.MsgBean.DataBean, BaseViewHolder> {
    int i=0;
    public static Context context;

    public MyPopularCommentsAdapter(List<MyPopularCommentsBean.MsgBean.DataBean> mData) {
        super(R.layout.my_popular_comments_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPopularCommentsBean.MsgBean.DataBean item) {
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.y_c,"演唱："+item.getAuthor());
        // i keeps growing as rows are rebound. Only the first three binds ever get colour hs, and
        // every bind shows the current count.
        i++;
        if (i==1||i==2||i==3){
                TextView tv=helper.getView(R.id.tv_sz4);
                tv.setTextColor(tv.getContext().getColor(R.color.hs)); //颜色
        }
        helper.setText(R.id.tv_sz4,i+"");
    }
}
