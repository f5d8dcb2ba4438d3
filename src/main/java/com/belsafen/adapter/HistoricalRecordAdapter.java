/*
 * Shows each history string in a row and registers both the text and the delete view as
 * child-click targets, so the host's child-click listener receives both taps and tells them apart
 * by view id.
 */
package com.belsafen.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;

import java.util.List;

public class HistoricalRecordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HistoricalRecordAdapter(List<String> mData) {
        super(R.layout.historical_recordn_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text_historical, item);
        helper.getView(R.id.text_historical);
        helper.addOnClickListener(R.id.text_historical);
        helper.addOnClickListener(R.id.delete_tv);

    }
}
