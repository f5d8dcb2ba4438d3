/*
 * Binds hot-book entries (thumbnail, category, title) to horizontal h_recyclerview_item rows. A
 * tap scrolls the owning HAutoScrollRecylerView to that row and then forwards it to the click
 * listener. The listener must be set before rows are bound: onBindViewHolder attaches a click
 * handler only when one exists, so rows bound earlier stay unclickable until they are rebound.
 */
package com.belsafen.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.bean.ShuZhuYeBean;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.view.HAutoScrollRecylerView;

import java.util.List;

public class BookHRecyclerViewAdapter extends RecyclerView.Adapter<BookHRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; the caller must keep it non-null and notify the adapter after
     * changing it.
     */
    private List<ShuZhuYeBean.MsgBean.HotBean> mDatas;
    private OnItemClickLitener mOnItemClickLitener;//点击回调接口
    private LayoutInflater mInflater;
    private Context context;
    /**
     * May be null; a tap then only reaches the listener.
     */
    private HAutoScrollRecylerView mHAutoScrollRecylerView = null;


    public BookHRecyclerViewAdapter(HAutoScrollRecylerView bookHRecyclerView, List<ShuZhuYeBean.MsgBean.HotBean> data) {
        this.mHAutoScrollRecylerView = bookHRecyclerView;
        this.mDatas = data;
        Log.e("MainActivity","-- ---------- --"+mDatas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化viewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h_recyclerview_item, parent, false);
        // The three views are looked up once per holder and reused on every bind.
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImageView = (ImageView) view.findViewById(R.id.iv_thumbnail);
        viewHolder.tv_hot_cate_name = (TextView) view.findViewById(R.id.tv_hot_cate_name);
        viewHolder.tv_hot_title = (TextView) view.findViewById(R.id.tv_hot_title);
        return viewHolder;
    }

    /**
     * 数据的绑定显示
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        new GlideLoadUtil();
        GlideLoadUtil.loadBanner(mDatas.get(position).getThumbnail(),holder.mImageView);
        // The category is shown after a fixed "类型：" label.
        holder.tv_hot_cate_name.setText("类型："+mDatas.get(position).getCate_name());
        holder.tv_hot_title.setText(mDatas.get(position).getTitle());
        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHAutoScrollRecylerView != null) {
                        // The holder's current adapter position is read at click time, not the
                        // bind-time position, because rows can move after binding.
                        mHAutoScrollRecylerView.autoScroll(holder.getAdapterPosition());
                    }
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hot_title;
        TextView tv_hot_cate_name;
        ImageView mImageView;

        public ViewHolder(View view) {
            super(view);
        }
    }



    /**
     * 设置回调监听
     */
    interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Package-private, so only classes in this package can register a listener.
     */
    void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
