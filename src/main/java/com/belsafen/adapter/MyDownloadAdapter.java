/*
 * Binds the my_download_itme layout to a list of Status items, starting with
 * DataServer.getSampleData(10). convert is empty, so each row shows the layout as inflated.
 */
package com.belsafen.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.sc.DataServer;
import com.belsafen.sc.Status;

public class MyDownloadAdapter extends BaseQuickAdapter<Status, BaseViewHolder> {
    public MyDownloadAdapter() {
        super(R.layout.my_download_itme, DataServer.getSampleData(10));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Status status) {

    }
}
