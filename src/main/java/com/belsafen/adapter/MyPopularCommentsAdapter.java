package com.belsafen.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.MyPopularCommentsBean;

import java.util.List;

/**
 * The rank number and colour come from field i, set in convert() to the item position plus one.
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
        // i is the rank of this item. The first three ranks get colour hs, the rest keep the
        // view's original colour.
        i = helper.getLayoutPosition() - getHeaderLayoutCount() + 1;
        TextView tv=helper.getView(R.id.tv_sz4);
        if (tv.getTag(R.id.tv_sz4) == null) tv.setTag(R.id.tv_sz4, tv.getTextColors());
        if (i==1||i==2||i==3){
                tv.setTextColor(tv.getContext().getColor(R.color.hs)); //颜色
        } else {
                tv.setTextColor((ColorStateList) tv.getTag(R.id.tv_sz4));
        }
        helper.setText(R.id.tv_sz4,i+"");
    }
}
