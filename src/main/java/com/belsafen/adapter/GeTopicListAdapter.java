/*
 * Binds topic list items to ge_topic_list_itme, loading the logo_a image into imageView2 and
 * showing the name and the start value after a fixed time label.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.GeTopicListBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class GeTopicListAdapter extends BaseQuickAdapter<GeTopicListBean.MsgBean.ListBean, BaseViewHolder> {

    public GeTopicListAdapter(List<GeTopicListBean.MsgBean.ListBean> mData) {
        super(R.layout.ge_topic_list_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, GeTopicListBean.MsgBean.ListBean item) {
        new GlideLoadUtil();
        GlideLoadUtil.loadIImage(item.getLogo_a(), ((ImageView) helper.getView(R.id.imageView2)));
        helper.setText(R.id.name, item.getName());
        // The start value is shown exactly as it comes from the bean, after the label.
        helper.setText(R.id.sj, "时间：" + item.getStart());

    }
}
