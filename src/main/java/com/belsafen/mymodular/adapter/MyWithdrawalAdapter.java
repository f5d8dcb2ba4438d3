/*
 * Shows selectable amounts as rows and keeps a selected flag per position in a map. Clicking a row
 * marks only that position selected and refreshes every row so the highlighted background moves.
 * It then reports the position to the callback set through AudioPlaybackAdapter and stores the
 * clicked amount in preferences under "my_money".
 */
package com.belsafen.mymodular.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyWithdrawalAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private List<String> data = new ArrayList<>();
    /**
     * Keys are positions 0 to size-1 captured in the constructor; binding a position added later
     * finds no key, and unboxing that null in convert throws.
     */
    private HashMap<Integer, Boolean> map = new HashMap<>();
    private boolean first = true;
    private MyWithdrawalAdapter myWithdrawalAdapter;

    private CallBack mCallBack;
    private int mag;

    public MyWithdrawalAdapter(List<String> data) {
        super(R.layout.my_money_itme, data);
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            map.put(i, false);
        }
    }

    /**
     * Must be called before any row is clicked, since the click handler calls mCallBack without a
     * null check; mag is passed back unchanged as the callback's tag.
     */
    public void AudioPlaybackAdapter(CallBack select, int mag) {
        this.mCallBack = select;
        this.mag = mag;

    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {

        helper.setText(R.id.my_money_tv, "" + item);

        helper.addOnClickListener(R.id.my_money_itme_ll);

        final LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.my_money_itme_ll);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("点击==111111===="+helper.getPosition());
                // This toggle is then overwritten by singleSelect, so the clicked row always ends
                // up true, e.g. clicking position 2 twice leaves it selected both times.
                map.put(helper.getPosition(), !map.get(helper.getPosition()));
                singleSelect(helper.getPosition());
                mCallBack.select(mag, helper.getPosition());
                PreferenceUtil.putString("my_money", item);
            }
        });

        // The background follows the map on every bind, which is why singleSelect refreshes the
        // whole list.
        if (map.get(helper.getPosition())) {

            linearLayout.setBackgroundResource(R.drawable.my_money_bg);


        } else {

            linearLayout.setBackgroundResource(R.drawable.my_money_no_bg);

        }

    }

    //修改状态值
    public void singleSelect(int postion) {
        // Clears every entry before setting the chosen one, so at most one position is true.
        Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entries) {
            entry.setValue(false);
        }
        map.put(postion, true);

        notifyDataSetChanged();
    }

    //金额选中回调
    public interface CallBack {
        void select(int tag, int position);
    }

}
