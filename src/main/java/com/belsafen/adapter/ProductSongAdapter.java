/*
 * List adapter for the product_song_itme layout, starting with DataServer.getSampleData(20) as its
 * Status items. Because convert binds nothing, every row appears exactly as inflated.
 */
package com.belsafen.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.sc.DataServer;
import com.belsafen.sc.Status;

public class ProductSongAdapter extends BaseQuickAdapter<Status, BaseViewHolder> {


    public ProductSongAdapter() {

        super(R.layout.product_song_itme,DataServer.getSampleData(20));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Status status) {

    }
}
