/*
 * Feeds a ListView of song rows, each showing a thumbnail, title, description, duration and
 * formatted counters, plus a play checkbox and a seek bar. Tapping the checkbox stores the song in
 * this adapter's fields and in static MusicDataUtil state, then sends a play or pause intent to
 * PlayerService; VIP users get the full mp3 and a history record, other users get the trial mp3.
 * setSellectionId picks the current row, and getView shows the seek bar and MusicDataUtil progress
 * only on that row while resetting every other row. While the user drags the seek bar, the
 * touchstature flag blocks progress refreshes and selection changes; releasing the bar sends a
 * seek request.
 */
package com.belsafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belsafen.AppConstant;
import com.belsafen.GeDetialActivity;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.bean.GeLieBiaoBean;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.DisplayUtils;
import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.NumBerUtils;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeFragment_Adapter extends BaseAdapter {
    /**
     * The "g"-prefixed id of the song whose play checkbox was last tapped, sent as the "id" extra
     * in play, pause and seek intents.
     */
    private String id = "-1";
    /**
     * The "g" plus id of the selected row; the initial "-1" matches no row, because every compared
     * value starts with "g".
     */
    private String sellectId = "-1";
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the selected row's seek bar; while
     * true, setSellectionId is ignored and getView skips the progress refresh.
     */
    private boolean touchstature;
    /**
     * Checked state of the play checkbox at the last tap, sent as the "stature" extra with seek
     * requests.
     */
    private boolean stature;
    /**
     * Full mp3 of the last tapped song, set for VIP and non-VIP users alike and sent by
     * SeekBarChangeEvent.
     */
    private String url;
    /**
     * Rebuilt on each VIP play and handed to MusicDataUtil.changeToOnline.
     */
    private HashMap<String,String> mmap;
    SQLiteOpenHelper hapler;
    /**
     * Opened writable once in the constructor and used for play-history inserts.
     */
    SQLiteDatabase db;
    HashMap<String, String> map;
    /**
     * Backing rows read by getCount, getItem and every listener through position; setData replaces
     * or extends this list.
     */
    List<GeLieBiaoBean.MsgBean.DataBean> list = new ArrayList<>();
    /**
     * Screen width in pixels, used to give each row's media frame a 16:9 height.
     */
    private double width;
    private int margin;
    private Context mContext;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public GeFragment_Adapter(Context activity) {
        this.mContext = activity;
        hapler = new  DatabaseHelper(mContext);
        db = hapler.getWritableDatabase();
        width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        // Ten dp converted to pixels, applied as the margin on all four sides of the media frame.
        margin = DisplayUtils.dip2px(mContext, 10);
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
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are inflated, looked up and styled only for new rows; recycled rows take their
        // ViewHolder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gefragment, null);
            viewHolder.baseFragment = convertView.findViewById(R.id.base_fragment);
            viewHolder.iv = convertView.findViewById(R.id.iv);
            viewHolder.ivPlay = convertView.findViewById(R.id.iv_play);
            viewHolder.seekBar = convertView.findViewById(R.id.seekBar);
            viewHolder.tvTime = convertView.findViewById(R.id.tv_time);
            new FontViewUtil(mContext).setFontDefy(viewHolder.tvTime,"PingFang Medium");
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
            new FontViewUtil(mContext).setFontDefy(viewHolder.tvTitle,"華康標宋體");
            viewHolder.tvContent = convertView.findViewById(R.id.tv_content);
            new FontViewUtil(mContext).setFontDefy(viewHolder.tvContent,"PingFang Regular");
            viewHolder.btnReview = convertView.findViewById(R.id.btn_review);
            viewHolder.tvReview = convertView.findViewById(R.id.tv_review);
            new FontViewUtil(mContext).setFontDefy(viewHolder.tvReview,"PingFang Medium");
            viewHolder.btnLove = convertView.findViewById(R.id.btn_love);
            viewHolder.tvLove = convertView.findViewById(R.id.tv_love);
            new FontViewUtil(mContext).setFontDefy(viewHolder.tvLove,"PingFang Medium");
            viewHolder.btnCollect = convertView.findViewById(R.id.btn_collect);
            viewHolder.tvCollect = convertView.findViewById(R.id.tv_collect);
            new FontViewUtil(mContext).setFontDefy(viewHolder.tvCollect,"PingFang Medium");
            viewHolder.btnShare = convertView.findViewById(R.id.btn_share);
            viewHolder.tvShare = convertView.findViewById(R.id.tv_share);
            new FontViewUtil(mContext).setFontDefy(viewHolder.tvShare,"PingFang Medium");
            // Height is width / 16 * 9, truncated; for example, a 1080 px wide screen gives 607.5,
            // so 607 px.
            LinearLayout.LayoutParams pamars = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width / 16.0 * 9));
            pamars.setMargins(margin, margin, margin, margin);
            viewHolder.baseFragment.setLayoutParams(pamars);
            convertView.setTag(viewHolder);

        } else  {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.ivPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // Final copy of the holder so the click listener below can read the checkbox.
        final ViewHolder holder = viewHolder;
        // Listeners are set again on every bind so their closures capture this row's position, not
        // the position a recycled view was first bound to.
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MusicDataUtil.img_url= list.get(position).getThumbnail();

                LogUtils.e("dizhi "+list.get(position).getMp3_try());

                // Called before id is updated; this redraws all rows so only the tapped row keeps
                // its seek bar, unless a drag is in progress.
                setSellectionId("g" + list.get(position).getId());
                url = list.get(position).getMp3();
                id = "g" + list.get(position).getId();
                // CompoundButton toggles itself before it calls the click listener, so checked
                // here means the user asked to play.
                stature = holder.ivPlay.isChecked();
                MusicDataUtil.isplaying = holder.ivPlay.isChecked();
                MusicDataUtil.name=list.get(position).getTitle();
                // When checked, playback starts; when unchecked, the else branch sends PAUSE_MSG
                // for the same id.
                if (holder.ivPlay.isChecked()) {
                    Intent intent = new Intent();
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())){
                        //插入一条歌曲播放记录
                        DataBaseUtil.instertHistoryData(db,SharedPrefrenceUtils.getUid(),
                                "g" +list.get(position).getId(),list.get(position).getTitle(), list.get(position).getDesc(),
                                list.get(position).getDesc(),list.get(position).getThumbnail(),list.get(position).getMp3(),"","1");
                        intent.putExtra("url", url);
                        intent.putExtra("MSG", AppConstant.PLAY_MSG);
                        intent.putExtra("id", id);

                        MusicDataUtil.isDownloadPlaying=false;
                        MusicDataUtil.ismusic=true;
                        intent.setClass(mContext, PlayerService.class);
//                       把网络歌曲信息交给MusicDataUtil
                        mmap=new HashMap<>();
                        mmap.put("url",list.get(position).getMp3());
                        mmap.put("ismusic","1");
                        mmap.put("id","g"+list.get(position).getId());
                        mmap.put("img",list.get(position).getThumbnail());
                        mmap.put("name",list.get(position).getTitle());
                        // Registers the song with MusicDataUtil before the service is asked to
                        // play it.
                        MusicDataUtil.changeToOnline(mmap);
                        mContext.startService(intent);
                    }else {
//                        非会员土司弹出
                        Toast toast = Toast.makeText(mContext,  "默认的Toast..." + position, Toast.LENGTH_SHORT);
                        toast.show();
                        intent.putExtra("url", list.get(position).getMp3_try());
                        Log.e("mContext..........",list.get(position).getMp3_try());

                        intent.putExtra("MSG", AppConstant.PLAY_MSG);
                        intent.putExtra("id", id);
                        Log.e("mContext..........",id);
                        MusicDataUtil.isDownloadPlaying=false;
                        MusicDataUtil.ismusic=true;
                        intent.setClass(mContext, PlayerService.class);
                        mContext.startService(intent);

                    }
                } else {
                    Intent intent = new Intent();
                    // The pause intent carries the same VIP-dependent url as the play intent for
                    // this row.
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())){
                        intent.putExtra("url", list.get(position).getMp3());
                    }else {
                        intent.putExtra("url", list.get(position).getMp3_try());
                    }
                    intent.putExtra("id", id);
                    intent.putExtra("MSG", AppConstant.PAUSE_MSG);
                    MusicDataUtil.ismusic=true;
                    intent.setClass(mContext, PlayerService.class);
                    mContext.startService(intent);
                }
            }
        });

        // A fresh SeekBarChangeEvent is created on each bind; its progress field starts at 0.
        viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        viewHolder.seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the bar cannot be dragged unless this row
                // is the selected one and MusicDataUtil reports playback.
                if (!(MusicDataUtil.isplaying && sellectId
                        .equals("g" + list.get(position).getId()))) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchstature = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchstature = false;
                        break;
                    default:
                        break;
                }
                // Returning false lets SeekBar handle the touch normally once the flag is updated.
                return false;
            }
        });
        // Default duration text; on the selected row, MusicDataUtil.time replaces it below
        // whenever no drag is in progress.
        if ("1".equals(SharedPrefrenceUtils.getIs_vip())){

            viewHolder.tvTime.setText(list.get(position).getMp3_duration());
        }else {

            viewHolder.tvTime.setText(list.get(position).getTry_mp3_duration());
        }

        GlideLoadUtil.loadImage(list.get(position).getThumbnail(),viewHolder.iv);
        viewHolder.tvTitle.setText(list.get(position).getTitle());
        viewHolder.tvContent.setText(list.get(position).getDesc());
        // Counters go through NumBerUtils.getFramtNmuber before display.
        viewHolder.tvReview.setText(NumBerUtils.getFramtNmuber(list.get(position).getComment()));
        viewHolder.tvLove.setText(NumBerUtils.getFramtNmuber(list.get(position).getZan()));
        viewHolder.tvCollect.setText(NumBerUtils.getFramtNmuber(list.get(position).getCollection()));
        viewHolder.tvShare.setText(NumBerUtils.getFramtNmuber(list.get(position).getShare()));
//      列表跳转到详情页
       convertView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               mContext.startActivity(new Intent(mContext, GeDetialActivity.class)
                       .putExtra("id",""+list.get(position).getId())
                       .putExtra("url",list.get(position).getMp3())
               .putExtra("name",""+list.get(position).getTitle())
               );
               LogUtils.e(list.get(position).getId()+"1111111111111111111");
               LogUtils.e(list.get(position).getMp3()+"1111111111111111111");
               LogUtils.e(list.get(position).getTitle()+"1111111111111111111");
           }
       });
        // Only the selected row reflects live playback state, and only while MusicDataUtil.ismusic
        // is set.
        if (sellectId.equals("g" + list.get(position).getId())) {
            if (MusicDataUtil.ismusic) {
                viewHolder.seekBar.setVisibility(View.VISIBLE);
                viewHolder.ivPlay.setChecked(MusicDataUtil.isplaying);
                // Skipped during a drag, so refreshes do not pull the thumb away from the user's
                // finger.
                if(!touchstature)
                {
                    viewHolder.seekBar.setProgress(MusicDataUtil.now);
                    viewHolder.seekBar.setSecondaryProgress(MusicDataUtil.secondprogress);
                    viewHolder.seekBar.setMax(MusicDataUtil.all);//seekbar最大值
                    viewHolder.ivPlay.setChecked(MusicDataUtil.isplaying);
                    viewHolder.tvTime.setText(MusicDataUtil.time);

                }
            } else {
                viewHolder.seekBar.setVisibility(View.INVISIBLE);
                viewHolder.ivPlay.setChecked(false);
            }
        } else {
            // Recycled views may come from the selected row, so seek bar and checkbox state are
            // cleared here.
            viewHolder.seekBar.setVisibility(View.INVISIBLE);
            viewHolder.seekBar.setProgress(0);;
            viewHolder.seekBar.setSecondaryProgress(0);
            viewHolder.ivPlay.setChecked(false);
        }
        return convertView;
    }
    /**
     * A pulltype of 1 replaces the list with the caller's own list object, and later appends write
     * into that same object; any other value appends. For example, pulltype 1 with 10 items and
     * then pulltype 2 with 10 items gives 20 rows.
     */
    public void setData(int pulltype, List<GeLieBiaoBean.MsgBean.DataBean> listb){
        if (pulltype==1) {
            this.list = listb;
        }else{
            this.list.addAll(listb);
        }
        notifyDataSetChanged();
    }
    /**
     * Caches the row's child views, attached to the row through setTag.
     */
    public class ViewHolder {
        ImageView iv;
        FrameLayout baseFragment;
        CheckBox ivPlay;
        SeekBar seekBar;
        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        ImageView btnReview;
        TextView tvReview;
        ImageView btnLove;
        TextView tvLove;
        ImageView btnCollect;
        TextView tvCollect;
        ImageView btnShare;
        TextView tvShare;

    }
    /**
     * Ignored while touchstature is true, so the selected row cannot change during a drag;
     * otherwise every visible row is rebound.
     */
    public void setSellectionId(String id) {
        LogUtils.e("setSellectionId"+id+touchstature);
        if (!touchstature) {
            this.sellectId = id;
            notifyDataSetChanged();
        }
    }


    /**
     * Keeps the last reported progress and sends it as a seek request when the user lifts the
     * thumb.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The request goes out only while MusicDataUtil reports playback, and it uses the url,
            // stature and id from the last play tap rather than this row's values.
            if (MusicDataUtil.isplaying) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("MSG", AppConstant.PLAY_PROGRESS);
                // The value uses the bar's scale, whose max is set from MusicDataUtil.all.
                intent.putExtra("progress", progress);
                intent.putExtra("stature", stature);
                intent.putExtra("id", id);
                intent.setClass(mContext, PlayerService.class);
                mContext.startService(intent);
            }
        }
    }
}
