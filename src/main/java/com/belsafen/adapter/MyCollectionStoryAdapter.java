/*
 * Lists the user's collected stories and lets them play a story or remove it from their
 * collection. convert binds the thumbnail, title, duration, reader and author, then sets two click
 * handlers: the row body opens AudioPlayStoryActivity with the story's id and title, and the
 * cancel icon opens a full-width bottom sheet. The sheet's confirm button calls getCollectionData.
 * That method posts the request, decodes the reply and calls removeItem when the nested message
 * reports success. The click handlers and the callback share the mData list and the bottomDialog
 * field.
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
import com.belsafen.R;
import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.bean.MyCollectionStoryBean;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UnicodeUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectionStoryAdapter extends BaseQuickAdapter<MyCollectionStoryBean.MsgBean.DataBean, BaseViewHolder> {

    private Dialog bottomDialog;
    /**
     * The constructor's list, also given to super, so removing from it changes the rows the
     * adapter renders.
     */
    private List<MyCollectionStoryBean.MsgBean.DataBean> mData = new ArrayList<>();

    public MyCollectionStoryAdapter(List<MyCollectionStoryBean.MsgBean.DataBean> data) {
        super(R.layout.my_collection_story_itme, data);
        this.mData =data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyCollectionStoryBean.MsgBean.DataBean item) {


        ImageView icon= (ImageView) helper.getView(R.id.imageView2);
        new GlideLoadUtil();
        // The thumbnail is passed to the loader with no empty-string check, so every row asks for
        // its image.
        GlideLoadUtil.loadIImage(item.getInfo().getThumbnail(),icon);

        helper.setText(R.id.my_collection_title,item.getInfo().getTitle());
        // The duration string is shown as it is, after the 时长: prefix.
        helper.setText(R.id.my_collection_media_total,"时长:"+item.getInfo().getMp3_duration());
        helper.setText(R.id.my_collection_tv_zz,"解读:"+item.getInfo().getDocer());
        helper.setText(R.id.my_collection_list_author,"作者:"+item.getInfo().getAuthor());
        helper.addOnClickListener(R.id.my_collection_book_ll);
        helper.addOnClickListener(R.id.cancel_collection_img);

        helper.getView(R.id.my_collection_book_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, AudioPlayStoryActivity.class);
                // The id and title are read through the holder's position at click time and turned
                // into text by the empty-string prefix, so an id of 42 is passed as "42".
                intent.putExtra("id", "" + mData.get(helper.getPosition()).getInfo().getId());
                intent.putExtra("name", "" +mData.get(helper.getPosition()).getInfo().getTitle());
                mContext.startActivity(intent);
            }
        });


        helper.getView(R.id.cancel_collection_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog per tap, stored in the field so the nested close and confirm
                // listeners can reach and dismiss it.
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

                        // The index captured here is the one removeItem drops when the reply
                        // arrives.
                        getCollectionData("" + mData.get(helper.getPosition()).getInfo().getId(),helper.getPosition());
                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.setContentView(contentView);
                // Params exist only once setContentView has attached the inflated view; the width
                // is then set to the screen width in pixels so the sheet fills it.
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
     * 故事取消收藏
     * */
    public void getCollectionData(String content_id, final int position) {

        RequestParams params = new RequestParams();

        params.addBodyParameter("uid", SharedPrefrenceUtils.getUid());
        params.addBodyParameter("token", SharedPrefrenceUtils.getToken());
        // Stories are identified by content_id, and the type field carries the fixed value
        // shoucang alongside the uid and token.
        params.addBodyParameter("content_id",content_id);
        params.addBodyParameter("type","shoucang");

        new HttpMessageUtils(mContext).getMsgPostLoading(UrlAndApiUtil.NEW_STORY_COLLECTION, params, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {

                if (result == null || "".equals(result)) {
                } else {
                    try {
                        // The reply is first run through UnicodeUtil.unicodeDecode and only then
                        // parsed as JSON.
                        JSONObject jsonObject = new JSONObject(UnicodeUtil.unicodeDecode(result));

                        Object msg1 = jsonObject.get("msg");
                        // The msg field is itself JSON and is parsed a second time: for
                        // {"msg":{"msg":"取消收藏成功"}}, msg1.toString() yields {"msg":"取消收藏成功"}, whose
                        // inner msg matches and removes the row. A malformed inner value throws,
                        // and the catch logs it and keeps the list.
                        String msg = (String) new JSONObject(msg1.toString()).get("msg");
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
     * Removes the item at the given index and refreshes all rows; an index outside 0..size-1
     * throws IndexOutOfBoundsException.
     */
    public void removeItem (int index) {
        mData.remove(index);
        notifyDataSetChanged();
    }
}
