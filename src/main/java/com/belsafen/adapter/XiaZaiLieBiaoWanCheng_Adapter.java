/*
 * Shows downloaded tracks as swipeable rows: each row has a cover image, a title, a description, a
 * play/pause checkbox and a delete action revealed by swiping. Row views are built once in
 * generateView and filled in fillValues through the ViewHolder kept in the view's tag. Toggling a
 * checkbox sends a play or pause intent to PlayerService and updates the shared static state in
 * MusicDataUtil. Deleting a row removes its database record, its local file and its play-list
 * entry. setSellectionId and deleteClickId let the caller mark the playing row or remove a row,
 * and both trigger a redraw.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.belsafen.AppConstant;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.bean.XiaZaiBean;
import com.belsafen.utils.DownLoadUtils;
import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.RecordsDao;
import com.belsafen.view.SwipClickView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The list is stored as given, so removals made here also change the caller's list.
 */
public class XiaZaiLieBiaoWanCheng_Adapter extends BaseSwipeAdapter {
    private Context context;
    private List<XiaZaiBean> list;
    /**
     * Id of the row whose checkbox mirrors MusicDataUtil.isplaying; every other row is shown
     * unchecked.
     */
    private String sellectId = "-1";
    /**
     * Rebuilt before each use as a track map whose keys (url, ismusic, id, img, and sometimes
     * name) identify a play-list entry.
     */
    HashMap<String,String> mmap = new HashMap<>();
    /**
     * Id set by deleteClickId; the bind pass that reaches the row with this id removes it.
     */
    private String did = "";

    public XiaZaiLieBiaoWanCheng_Adapter(Context context, List<XiaZaiBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }



    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();
        final SwipClickView convertView = (SwipClickView) LayoutInflater.from(context).inflate(R.layout.item_xiazailiebiao_wancheng, null);
        viewHolder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar_xiazai);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);

        new FontViewUtil(context).setFontDefy(viewHolder.tvTitle,"PingFang Medium");
        new FontViewUtil(context).setFontDefy(viewHolder.tvContent,"PingFang Medium");
        viewHolder.seekBar.setVisibility(View.GONE);
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        Log.i("TAG", "------下载-----------"+list.get(position).getStatus());
        // Relies on the tag set in generateView; a view from elsewhere would give null here.
        final ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除文件 去掉记录 刷新

                ((SwipClickView)convertView).close();
                // While a downloaded track is playing, removing a row at or before the current
                // index shifts the index back by one so it still points to the same track. For
                // example, nowIndex 3 and deleting position 1 gives 2.
                if(MusicDataUtil.isDownloadPlaying){
                    if(position<=MusicDataUtil.nowIndex){
                        MusicDataUtil.nowIndex--;
                    }
                    mmap = new HashMap<>();
                    mmap.put("url",list.get(position).getSd());
                  // An id containing "g" marks a music track ("1"); any other id is stored as "0".
                  if(list.get(position).getId().contains("g")){
                      mmap.put("ismusic","1");

                  }else {
                      mmap.put("ismusic","0");

                  }
                    mmap.put("id",list.get(position).getId());
                    mmap.put("img",list.get(position).getImg());
                    mmap.put("name",list.get(position).getTitle());
                    // HashMap equality needs every key and value to match, so only a play-list
                    // entry built with this exact set of fields is removed.
                    MusicDataUtil.playList.remove(mmap);
                    // Only deleting the track now playing moves on to the next one.
                    if(MusicDataUtil.isplaying && MusicDataUtil.id.equals(list.get(position).getId())){
                        MusicDataUtil.playNextMusic(context);
                    }

                }

                // The record and the file are removed while position still refers to this row. The
                // list entry is removed last and the row list is then redrawn. The result of the
                // file delete is only logged.
                new RecordsDao(context).deleteContact(list.get(position).getId());
                File file = new File(list.get(position).getSd());
                LogUtils.e(list.get(position).getSd() + file.delete());
                list.remove(position);
                notifyDataSetChanged();
                Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();

            }
        });

        new GlideLoadUtil();
        GlideLoadUtil.loadCicleLogo(context,list.get(position).getImg(),viewHolder.ivLeft);
        viewHolder.tvTitle.setText(list.get(position).getTitle());
        viewHolder.tvContent.setText(list.get(position).getContent());
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared player fields are set before the intent is sent, so the service and
                // other screens read this row's title, cover and index.
                MusicDataUtil.img_url = list.get(position).getImg();
                MusicDataUtil.isplaying = viewHolder.check.isChecked();
                if(MusicDataUtil.ismusic){
                    MusicDataUtil.nowIndex =0;
                }

                LogUtils.e(MusicDataUtil.playList.toString());
                MusicDataUtil.name=list.get(position).getTitle();
                MusicDataUtil.nowIndex =position;
                // Checked sends PLAY_MSG and makes this track the offline play source through
                // changeToOffline. Unchecked sends PAUSE_MSG for the same url and id.
                if(viewHolder.check.isChecked()){
                    Intent intent = new Intent();
                    intent.putExtra("url",list.get(position).getSd());
                    intent.putExtra("MSG", AppConstant.PLAY_MSG);
                    if(list.get(position).getId().contains("g")){
                        MusicDataUtil.ismusic = true;
                        intent.putExtra("id",list.get(position).getId());
                    }else {
                        MusicDataUtil.ismusic = false;
                        intent.putExtra("id",list.get(position).getId());
                    }
                    mmap = new HashMap<>();
                    mmap.put("url",list.get(position).getSd());
                    if(list.get(position).getId().contains("g")){
                        mmap.put("ismusic","1");
                        MusicDataUtil.ismusic = true;
                    }else {
                        mmap.put("ismusic","0");
                        MusicDataUtil.ismusic = false;
                    }
                    mmap.put("id",list.get(position).getId());
                    mmap.put("img",list.get(position).getImg());
                    MusicDataUtil.changeToOffline(mmap);
                    MusicDataUtil.isDownloadPlaying = true;

                    intent.setClass(context, PlayerService.class);
                    context.startService(intent);

                }else {
                    Intent intent = new Intent();
                    intent.putExtra("url",list.get(position).getSd());
                    intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                    if(list.get(position).getId().contains("g")){
                        MusicDataUtil.ismusic = true;
                        intent.putExtra("id",list.get(position).getId());
                    }else {
                        MusicDataUtil.ismusic = false;
                        intent.putExtra("id",list.get(position).getId());
                    }
                    intent.setClass(context, PlayerService.class);
                    context.startService(intent);
                }
            }
        });

        //下载视频；
        if(list.get(position).getStatus().equals("未下载")){
            // A row whose status equals this marker starts a download each time it is bound. The
            // hidden seek bar is handed over as the progress view.
            Log.i("TAG", "------下载-----------"+list.get(position).getStatus());
            DownLoadUtils downLoadUtils = new DownLoadUtils(context,viewHolder.seekBar);
            downLoadUtils.Utils_Download(list.get(position).getUrl(),list.get(position).getId());
        }
        // Only the row whose id equals sellectId shows the playing state; all other rows are
        // unchecked.
        if(MusicDataUtil.ismusic){
          if(sellectId.equals(list.get(position).getId())){
              viewHolder.check.setChecked(MusicDataUtil.isplaying);

            }else{
              viewHolder.check.setChecked(false);
            }

        }else {

          if(sellectId.equals(list.get(position).getId())){
              viewHolder.check.setChecked(MusicDataUtil.isplaying);
          }else{
              viewHolder.check.setChecked(false);
          }
        }
        // Runs during binding: once deleteClickId has set did, the matching row is dropped from
        // the play list and the data, and a second redraw follows.
        if(did.equals(list.get(position).getId())){
            mmap = new HashMap<>();
            mmap.put("url",list.get(position).getSd());
            if(list.get(position).getId().contains("g")){
                mmap.put("ismusic","1");

            }else {
                mmap.put("ismusic","0");

            }
            mmap.put("id",list.get(position).getId());
            mmap.put("img",list.get(position).getImg());
            MusicDataUtil.playList.remove(mmap);
            list.remove(position);
            notifyDataSetChanged();
        }


    }
    /**
     * Marks which row shows the play state and redraws so every row updates its checkbox.
     */
    public void setSellectionId(String id){
        sellectId = id;
        notifyDataSetChanged();
    }

    public String getClickId(int i){
        return list.get(i).getId();
    }
    /**
     * Deletes the database record right away. The row itself is removed on the redraw, when
     * fillValues reaches the matching id.
     */
    public void deleteClickId(String id){
        did = id;
        new RecordsDao(context).deleteContact(id);
        notifyDataSetChanged();
    }
    public String getSd(int position){
        return list.get(position).getSd();
    }
    /**
     * Holds a row's child views so fillValues does not repeat the view lookups.
     */
    public class ViewHolder {
        ImageView ivLeft;
        TextView tvTitle;
        SeekBar seekBar;
        TextView tvContent;
        CheckBox check;
    }
}
