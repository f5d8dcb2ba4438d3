package com.belsafen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.view.HAutoScrollRecylerView;

import java.util.List;

/**
 * Horizontal list of covers with a title and a second line (h_recyclerview_item), shared by the
 * home, book-page and song-tab lists. A click scrolls the tapped item to the middle of the list,
 * when a HAutoScrollRecylerView is given, and then calls the listener, when one is set.
 */
public abstract class HRecyclerViewAdapter<T> extends RecyclerView.Adapter<HRecyclerViewAdapter.ViewHolder> {
    private List<T> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private HAutoScrollRecylerView mHAutoScrollRecylerView;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    protected HRecyclerViewAdapter(HAutoScrollRecylerView recyclerView, List<T> data) {
        this.mHAutoScrollRecylerView = recyclerView;
        this.mDatas = data;
    }

    protected abstract String getThumbnail(T item);

    protected abstract String getTitle(T item);

    /** The text under the title (tv_hot_cate_name). */
    protected abstract String getSecondLine(T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GlideLoadUtil.loadBanner(getThumbnail(mDatas.get(position)), holder.mImageView);
        holder.tv_hot_cate_name.setText(getSecondLine(mDatas.get(position)));
        holder.tv_hot_title.setText(getTitle(mDatas.get(position)));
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
