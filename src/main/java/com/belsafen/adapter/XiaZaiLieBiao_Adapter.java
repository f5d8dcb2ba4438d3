package com.belsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.bean.XiaZaiBean;
import com.belsafen.utils.DownLoadUtils;
import com.belsafen.utils.GlideLoadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List of downloads in progress (records with status "未下载"). Each row starts its record's
 * download through DownLoadUtils, which shows the progress on the row's SeekBar, marks the record
 * "已完成" and sends the "xiazai" broadcast when the file is saved.
 */
public class XiaZaiLieBiao_Adapter extends BaseAdapter {
    /**
     * Last download of each id started in this process. The list is rebuilt with a new adapter on
     * every "xiazai" broadcast and every time the tab is shown, so this keeps a running download
     * from being started twice and hands it the new row's SeekBar; a record whose download has
     * ended (failed, or finished and then deleted and added again) gets a new one.
     */
    private static final Map<String, DownLoadUtils> STARTED = new HashMap<>();

    private Context context;
    private List<XiaZaiBean> list;
    /**
     * One row view per record, so the SeekBar a download reports to is never reused for another
     * record.
     */
    private Map<String, View> rows = new HashMap<>();

    public XiaZaiLieBiao_Adapter(Context context, List<XiaZaiBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XiaZaiBean bean = list.get(position);
        View row = rows.get(bean.getId());
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_xiazailiebiao, parent, false);
            rows.put(bean.getId(), row);
            ImageView ivLeft = (ImageView) row.findViewById(R.id.iv_left);
            TextView tvTitle = (TextView) row.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) row.findViewById(R.id.tv_content);
            SeekBar seekBar = (SeekBar) row.findViewById(R.id.seekbar_xiazai);
            GlideLoadUtil.loadCicleLogo(context, bean.getImg(), ivLeft);
            tvTitle.setText(bean.getTitle());
            tvContent.setText(bean.getContent());
            DownLoadUtils download = STARTED.get(bean.getId());
            if (download != null && download.isDownloading()) {
                download.setSeekBar(seekBar);
            } else {
                download = new DownLoadUtils(context, seekBar);
                STARTED.put(bean.getId(), download);
                download.Utils_Download(bean.getUrl(), bean.getId());
            }
        }
        return row;
    }
}
