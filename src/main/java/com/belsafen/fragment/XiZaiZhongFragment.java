/*
 * Lists the download records that RecordsDao.getRecordsList returns, or shows a placeholder image
 * when that list is empty. Each "xiazai" broadcast rebuilds the adapter and switches visibility
 * between the list and the image. The receiver is registered in onCreateView and unregistered in
 * onDestroy. Every row's swipe menu has one delete item. Pressing it only shows a toast saying
 * items still downloading cannot be deleted, so no record is removed from this screen.
 */
package com.belsafen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belsafen.R;
import com.belsafen.adapter.XiaZaiLieBiao_Adapter;
import com.belsafen.service.XiaZaiRervice;
import com.belsafen.utils.DisplayUtils;
import com.belsafen.utils.RecordsDao;
import com.belsafen.utils.ToastUtil;

public class XiZaiZhongFragment extends Fragment {
    private SwipeMenuListView mySwipeMenuListView;
    private ImageView imageView;
    /**
     * Each "xiazai" broadcast replaces the adapter with a fresh list. The placeholder and list
     * visibility are updated to match the fresh list.
     */
    private XiaZaiRervice xiaZaiRervice=new XiaZaiRervice(){
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // Emptiness is checked on a fresh read of the records, so the placeholder and the list
            // swap correctly when downloads finish or start.
            boolean empty = new RecordsDao(getActivity()).getRecordsList().size()==0;
            imageView.setVisibility(empty ? View.VISIBLE : View.GONE);
            mySwipeMenuListView.setVisibility(empty ? View.GONE : View.VISIBLE);
            mySwipeMenuListView.setAdapter(new XiaZaiLieBiao_Adapter(getActivity(),new RecordsDao(getActivity()).getRecordsList()));
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the receiver that onCreateView registered.
        getActivity().unregisterReceiver(xiaZaiRervice);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xiazaizhongfragment, null);
        getActivity().registerReceiver(xiaZaiRervice, new IntentFilter("xiazai"));
        imageView = (ImageView) view.findViewById(R.id.iv_xiazaizhong);
        mySwipeMenuListView = (SwipeMenuListView) view.findViewById(R.id.xiazai_lv);
        Log.i("TAG", "--------------------下载中-------------" + new RecordsDao(getActivity()).getRecordsList().size());
        // When the records are empty, no adapter is set here. The first "xiazai" broadcast
        // supplies one.
        if(new RecordsDao(getActivity()).getRecordsList().size()==0){
            imageView.setVisibility(View.VISIBLE);
            mySwipeMenuListView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.GONE);
            mySwipeMenuListView.setVisibility(View.VISIBLE);
            mySwipeMenuListView.setAdapter(new XiaZaiLieBiao_Adapter(getActivity(),new RecordsDao(getActivity()).getRecordsList()));
        }


        // Every row gets the same single item: a light grey background, the delete icon, and a
        // width of 90dp converted to pixels by DisplayUtils.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());

                Drawable dw = new ColorDrawable(Color.parseColor("#F4F4F4"));
                openItem.setBackground(dw);
                // set item width
                openItem.setWidth(DisplayUtils.dip2px(getActivity(), 90));
                // set a icon
                openItem.setIcon(R.mipmap.delete_list);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        mySwipeMenuListView.setMenuCreator(creator);

        mySwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, so this case covers every press.
                switch (index) {
                    case 0:
                        ToastUtil.shortToast("下载中不能删除");
                        break;
                }
                // Returning false lets SwipeMenuListView close the open menu after the toast.
                return false;
            }
        });

        return view;
    }

}
