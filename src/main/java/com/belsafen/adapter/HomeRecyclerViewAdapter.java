package com.belsafen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.bean.HomePageBean;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.view.HAutoScrollRecylerView;

import java.util.List;

/**
 * Horizontal list of the home page's hot courses. A click scrolls the tapped item to the middle of
 * the list, when a HAutoScrollRecylerView is given, and then calls the listener.
 */
public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder> {
    private List<HomePageBean.MsgBean.HotBean> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private HAutoScrollRecylerView mHAutoScrollRecylerView;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public HomeRecyclerViewAdapter(HAutoScrollRecylerView recyclerView, List<HomePageBean.MsgBean.HotBean> data) {
        this.mHAutoScrollRecylerView = recyclerView;
        this.mDatas = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GlideLoadUtil.loadBanner(mDatas.get(position).getThumbnail(), holder.mImageView);
        holder.tv_hot_cate_name.setText("类型：" + mDatas.get(position).getCate_name());
        holder.tv_hot_title.setText(mDatas.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHAutoScrollRecylerView != null) {
                    mHAutoScrollRecylerView.autoScroll(holder.getAdapterPosition());
                }
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView tv_hot_cate_name;
        TextView tv_hot_title;

        ViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.iv_thumbnail);
            tv_hot_cate_name = (TextView) view.findViewById(R.id.tv_hot_cate_name);
            tv_hot_title = (TextView) view.findViewById(R.id.tv_hot_title);
        }
    }
}
