/*
 * Lists the user's collected courses and lets them open a course or remove it from their
 * collection. convert fills each row from the item's info object and sets two click handlers: the
 * row body opens DetailsActivity, and the cancel icon opens a bottom sheet whose confirm button
 * calls getCollectionData. That method posts the request, and its callback calls removeItem only
 * when the reply reports success. The click handlers and the network callback share the mData list
 * and the bottomDialog field.
 */
package com.belsafen.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.DetailsActivity;
import com.belsafen.R;
import com.belsafen.bean.MyCollectionBean;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectionAdapter extends BaseQuickAdapter<MyCollectionBean.MsgBean.DataBean, BaseViewHolder> {

    private Dialog bottomDialog;
    /**
     * Holds the list reference passed to the constructor, the same one handed to super, so
     * removeItem edits the list the rows are built from.
     */
    private List<MyCollectionBean.MsgBean.DataBean> mData = new ArrayList<>();
    public MyCollectionAdapter(List<MyCollectionBean.MsgBean.DataBean> data) {
        super(R.layout.my_collection_itme, data);
        this.mData =data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyCollectionBean.MsgBean.DataBean item) {

        ImageView icon= helper.getView(R.id.imageView2);
        // Only a non-empty thumbnail URL is loaded; with an empty one the image view keeps the
        // drawable it already had.
        if(!item.getInfo().getThumbnail().equals("")){
            new GlideLoadUtil();
            GlideLoadUtil.loadIImage(item.getInfo().getThumbnail(),(ImageView)helper.getView(R.id.imageView2));
        }

        helper.setText(R.id.my_collection_title,item.getInfo().getTitle());
        // The episode count is wrapped as 共N集, so a media_total of 12 reads 共12集.
        helper.setText(R.id.my_collection_media_total,"共"+item.getInfo().getMedia_total()+"集");
        helper.setText(R.id.my_collection_tv_zz,"解读:"+item.getInfo().getDocer());
        helper.setText(R.id.my_collection_list_author,"作者:"+item.getInfo().getAuthor());
        helper.addOnClickListener(R.id.my_collection_book_ll);
        helper.addOnClickListener(R.id.cancel_collection_img);

        helper.getView(R.id.my_collection_book_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, DetailsActivity.class);
                // The row is looked up by the holder's position at click time, and the
                // empty-string prefix sends the id as text, so an id of 42 arrives as "42".
                intent.putExtra("id", "" + mData.get(helper.getPosition()).getInfo().getId());
                intent.putExtra("name", "" + mData.get(helper.getPosition()).getInfo().getTitle());
                mContext.startActivity(intent);
            }
        });


        helper.getView(R.id.cancel_collection_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and kept in the field so the inner close and
                // confirm listeners can dismiss it.
                bottomDialog = new Dialog(mContext, R.style.BottomDialog);
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.my_collection_bottom_dialog, null);
                //点击关闭按钮
                TextView bottom_dialog_close_tv = (TextView) contentView.findViewById(R.id.bottom_dialog_close_tv);
                bottom_dialog_close_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
                //点击立即取消收藏
                TextView textView = (TextView) contentView.findViewById(R.id.bottom_dialog_textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The position read at confirm time travels into the network callback,
                        // which removes that index once the server confirms.
                        getCollectionData("" + mData.get(helper.getPosition()).getInfo().getId(),helper.getPosition());
                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.setContentView(contentView);
                // Layout params are read only after setContentView, because a view inflated with a
                // null parent has none until it is attached; setting the width to the screen's
                // pixel width makes the sheet span the full screen.
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.setCanceledOnTouchOutside(true);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();
            }
        });
    }

    /**
     * 取消课程收藏
     */
    public void getCollectionData(String id,final int position) {

        RequestParams params = new RequestParams();


        // The login uid and token from SharedPrefrenceUtils go in the POST body with the course id
        // as cid.
        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        params.addBodyParameter("cid",id);

        new HttpMessageUtils(mContext).getMsgPostLoading(UrlAndApiUtil.NEW_CURRICULUM_COLLECTION, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                // A null or empty reply is ignored and the row stays.
                if (result == null || "".equals(result)) {
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = (String) jsonObject.get("status");

                        String msg = (String) jsonObject.get("msg");
                        // Only the exact text 取消收藏成功 removes the row; a status or msg that isn't a
                        // string throws ClassCastException, which the catch below logs, leaving
                        // the list unchanged.
                        if (msg.equals("取消收藏成功")){
                            removeItem(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Removes by index and redraws every row: with three rows, removeItem(1) shifts the former
     * third row to index 1, and an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void removeItem (int index) {
        mData.remove(index);
        notifyDataSetChanged();
    }
}
