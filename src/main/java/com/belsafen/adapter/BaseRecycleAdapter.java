/*
 * Inflates one row view per holder from the subclass's getLayoutId() with the context given at
 * construction, then passes every bind to bindData with the row's position, where the subclass
 * reads its item from datas. BaseViewHolder remembers each view it has looked up, so rebinding a
 * recycled row does not search its tree again. A null list counts as zero rows, so the adapter can
 * be attached before data arrives and filled later through updata. The two listeners are only
 * stored here and are never called by this class.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list. A subclass names its row layout and binds each row; the two
 * listeners are for the subclass to call, one for a row action (such as delete) and one for a
 * tap on the row's text.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleAdapter.BaseViewHolder> {
    /**
     * The caller's list itself, not a copy; it may be null.
     */
    protected List<T> datas;
    protected Context mContext;
    protected RvItemOnclickListener mRvItemOnclickListener;
    protected ItemOnclickListener mItemOnclickListener;

    public BaseRecycleAdapter(List<T> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void updata(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, but attachToRoot is false because RecyclerView
        // adds the row itself and would fail if the view already had a parent.
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Called for fresh and recycled holders alike, so it must set every view it touches; otherwise
     * a recycled row keeps the previous item's values.
     */
    protected abstract void bindData(BaseViewHolder holder, int position);

    public abstract int getLayoutId();

    /**
     * Setting null clears the listener; subclasses must check for null before calling it.
     */
    public void setRvItemOnclickListener(RvItemOnclickListener rvItemOnclickListener) {
        this.mRvItemOnclickListener = rvItemOnclickListener;
    }

    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.mItemOnclickListener = itemOnclickListener;
    }

    public interface RvItemOnclickListener {
        void RvItemOnclick(int position);
    }

    public interface ItemOnclickListener {
        void ItemOnclick(int position, String str);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Per-holder cache keyed by view id; it stays valid because a holder keeps the same
         * itemView for its whole life.
         */
        private SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            // An id that is not in the row gives null, and the null is stored, so the next call
            // searches the tree again.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked: asking for a TextView from an ImageView id fails with
            // ClassCastException at the caller's assignment, not here.
            return (V) view;
        }
    }
}
