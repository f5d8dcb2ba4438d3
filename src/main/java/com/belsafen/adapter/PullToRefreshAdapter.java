package com.belsafen.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Plain text list for a pull-to-refresh RecyclerView; it starts empty.
 */
public class PullToRefreshAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PullToRefreshAdapter() {
        super(android.R.layout.simple_list_item_1, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(android.R.id.text1, item);
    }
}
