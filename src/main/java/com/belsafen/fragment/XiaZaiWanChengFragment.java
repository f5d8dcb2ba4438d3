/*
 * Lists finished downloads from RecordsDao.XiaZaiRecordsList and keeps the adapter's selected row
 * in step with music broadcasts. Play and progress broadcasts select MusicDataUtil.id while
 * playback comes from a download. Stop always clears the selection with "-1", and pause clears it
 * only during download playback. A delete broadcast has the adapter remove MusicDataUtil.id. All
 * five receivers are registered in onCreateView and unregistered in onDestroy. No adapter is
 * created if the list is empty when the view is built, and then every receiver does nothing.
 */
package com.belsafen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belsafen.R;
import com.belsafen.adapter.XiaZaiLieBiaoWanCheng_Adapter;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.RecordsDao;

public class XiaZaiWanChengFragment  extends Fragment {
    private ListView listview;
    private ImageView imageView;
    /**
     * Stays null when there were no finished records at view creation. Each receiver checks for
     * null before using it.
     */
    private XiaZaiLieBiaoWanCheng_Adapter adapter;
    // 播放正在播放的音乐的广播。---
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only playback started from a download moves the selection. Other music leaves it
            // unchanged.
            if(adapter != null && MusicDataUtil.isDownloadPlaying)
                adapter.setSellectionId(MusicDataUtil.id);
        }
    };
    // 音乐停止播放的广播。---
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stop clears the selection whatever the playback source, passing the same "-1" that
            // the pause receiver uses.
            if(adapter != null)
                adapter.setSellectionId("-1");
        }
    };
    // 音乐暂停播放的广播。---
    BroadcastReceiver pausebroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike stop, pause clears the selection only while playback is from a download.
            if(adapter != null && MusicDataUtil.isDownloadPlaying)
                adapter.setSellectionId("-1");
        }
    };

    // 播放的进度广播。---
    BroadcastReceiver progressbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies the play receiver's rule again on each progress broadcast, so the selection
            // follows MusicDataUtil.id as it changes.
            if(adapter != null && MusicDataUtil.isDownloadPlaying)
                adapter.setSellectionId(MusicDataUtil.id);
        }
    };

    // 删除的广播。---
    BroadcastReceiver deletebroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id to remove comes from MusicDataUtil.id, not from the intent, so a sender must
            // set that field before broadcasting.
            if(adapter != null)
                adapter.deleteClickId(MusicDataUtil.id);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yiwanchengfragment, null);
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastPlay));
        getActivity().registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        getActivity().registerReceiver(pausebroadcastReceiver, new IntentFilter(MusicDataUtil.BroadPause));
        getActivity().registerReceiver(progressbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadProgressCast));
        // The delete action is this class's full name plus the field name, and senders must
        // broadcast exactly this string.
        getActivity().registerReceiver(deletebroadcastReceiver, new IntentFilter("com.belsafen.fragment.XiaZaiWanChengFragment.deletebroadcastReceiver"));


        listview = (ListView) view.findViewById(R.id.weixiazai_lv);

        imageView = (ImageView) view.findViewById(R.id.iv_xiazia);

        Log.i("TAG", "----------------下载中-------" + new RecordsDao(getActivity()).XiaZaiRecordsList().size());
        // Records are read once per view creation. After that, only the delete receiver changes
        // the list's contents.
        if (new RecordsDao(getActivity()).XiaZaiRecordsList().size() == 0) {
            imageView.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            adapter = new XiaZaiLieBiaoWanCheng_Adapter(getActivity(), new RecordsDao(getActivity()).XiaZaiRecordsList());
            listview.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters all five receivers that onCreateView registered.
        getActivity().unregisterReceiver(deletebroadcastReceiver);
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(stopbroadcastReceiver);
        getActivity().unregisterReceiver(pausebroadcastReceiver);
        getActivity().unregisterReceiver(progressbroadcastReceiver);
    }
}
