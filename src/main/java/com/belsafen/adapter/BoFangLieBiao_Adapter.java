/*
 * Shows a swipeable play-history list whose rows can start or pause playback and can be deleted.
 * Rows are built once in generateView and bound in fillValues. The delete button keeps the shared
 * MusicDataUtil playlist and index in step, then removes the entry from the SQLite history and
 * from the list. The checkbox sends play or pause intents to PlayerService. setData supplies the
 * rows and setSellectionId marks the row drawn as playing, and both redraw. The database is opened
 * in the constructor and stays open until close is called.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.belsafen.AppConstant;
import com.belsafen.PlayerService;
import com.belsafen.R;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.FontViewUtil;
import com.belsafen.utils.GlideLoadUtil;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.view.SwipClickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoFangLieBiao_Adapter extends BaseSwipeAdapter {

	private Context context;

	/**
	 * id and url hold the values of the row whose checkbox was tapped last; both go into the play
	 * or pause intent.
	 */
	private String id = "-1";
	/**
	 * Id of the row drawn as the current track, compared with each item's "id" in fillValues.
	 */
	private String sellectId="";
	/**
	 * Rows as string maps read by the keys id, url, name, img and content; setData replaces this
	 * reference with the caller's list.
	 */
	List<HashMap<String,String>> data=new ArrayList<>();
	private String  url = "";
	boolean ispaly;

	/**
	 * Scratch map rebuilt on each delete or play tap so it mirrors one playlist entry.
	 */
	private HashMap<String ,String> mmap;

	RotateAnimation re;
	SQLiteDatabase db;
	SQLiteOpenHelper hapler;
	public BoFangLieBiao_Adapter(Context context) {
		super();
		this.context = context;
		// One full turn around the view centre every 5000 ms at constant speed, repeating forever;
		// this single instance is shared by every row's cover image.
		re = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		re.setDuration(5000);
		LinearInterpolator lir = new LinearInterpolator();
		re.setInterpolator(lir);
		re.setRepeatCount(Animation.INFINITE);
		// Writable database used by the delete handler until close is called.
		hapler  = new DatabaseHelper(context);
		db = hapler.getWritableDatabase();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int paramInt) {

		// Every row uses the same swipe layout id, whatever the position.
		return R.id.swipe;
	}
	public class ViewHolder {
		ImageView ivLeft;
		TextView tvTitle;
		TextView tvShortShow;
		CheckBox check;

	}
	@Override
	public View generateView(final int position, ViewGroup paramViewGroup) {
		// Inflates a fresh row and caches its child views in a ViewHolder tag, so fillValues can
		// bind without lookups.
		final ViewHolder	 viewHolder = new ViewHolder();

		final SwipClickView convertView = (SwipClickView) LayoutInflater.from(context).inflate(R.layout.item_bofangliebiao,
				null);
		viewHolder.ivLeft = (ImageView) convertView
				.findViewById(R.id.iv_left);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.tvShortShow = (TextView) convertView
				.findViewById(R.id.tv_shortShow);

		viewHolder.check = (CheckBox)convertView.findViewById(R.id.check);

			new FontViewUtil(context).setFontDefy(viewHolder.tvTitle, "PingFang Medium");
			new FontViewUtil(context).setFontDefy(viewHolder.tvShortShow, "PingFang Medium");
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	public void fillValues(final int position, View convertView) {
			// Listeners are set again on every bind because they capture this call's position.
			final ViewHolder	 viewHolder = (ViewHolder) convertView.getTag();


		((SwipClickView)convertView).setOnClickListener(new SwipClickView.OnSingClickListener() {
			@Override
			public void onclick() {


			}
		});
		convertView.findViewById(R.id.delete).setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						((SwipClickView)convertView).close();

							// While a download is playing, the shared playlist and index are left
							// alone and only the history and this list change.
							if (!MusicDataUtil.isDownloadPlaying) {
								// Keeps nowIndex on the same track after the removal: with
								// nowIndex 3, deleting position 1 or 3 gives 2, and deleting
								// position 5 leaves 3.
								if (position <= MusicDataUtil.nowIndex) {
									MusicDataUtil.nowIndex--;
								}
								// List.remove matches by equals, so this map must carry exactly
								// the same five keys and values as the playlist entry; ids
								// containing "g" get ismusic "1", all others "0".
								mmap = new HashMap<>();
								mmap.put("url", data.get(position).get("url"));
								if (data.get(position).get("id").contains("g")) {
									mmap.put("ismusic", "1");
								} else {
									mmap.put("ismusic", "0");
								}
								mmap.put("id", data.get(position).get("id"));
								mmap.put("img", data.get(position).get("img"));
								mmap.put("name", data.get(position).get("name"));
								MusicDataUtil.playList.remove(mmap);
								// If the deleted track is the one playing, playback moves on to
								// the next track.
								if (MusicDataUtil.isplaying && data.get(position).get("id").equals(MusicDataUtil.id)) {
									MusicDataUtil.playNextMusic(context);
								}

							}
							// The entry is deleted from the history table by id and then from the
							// list; notifyDataSetChanged rebinds every row with its new position.
							DataBaseUtil.deleteHistoryData(db,data.get(position).get("id"));
							data.remove(position);
							notifyDataSetChanged();
					}
						
				});


		viewHolder.tvTitle.setText(data.get(position).get("name"));
		viewHolder.tvShortShow.setText(data.get(position).get("content"));
		GlideLoadUtil.loadCicleImage(data.get(position).get("img"),viewHolder.ivLeft);

		viewHolder.check
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MusicDataUtil.img_url = data.get(position).get("img");
						// The playlist becomes this list when the current one is not music, or is
						// music but empty; after the assignment both names refer to the same list
						// object.
						if ((MusicDataUtil.ismusic && MusicDataUtil.playList.size()==0) || (!MusicDataUtil.ismusic))
							MusicDataUtil.playList = data;
						LogUtils.e(MusicDataUtil.playList.toString());
						MusicDataUtil.isDownloadPlaying = false;
						url =  data.get(position).get("url");
						id = data.get(position).get("id");
						// isplaying follows the checkbox's new state, which also picks play or
						// pause below.
						MusicDataUtil.isplaying = viewHolder.check.isChecked();
						MusicDataUtil.name = data.get(position).get("name");
						// Checking starts playback: PlayerService gets PLAY_MSG with the url and
						// id, and changeToOnline records the track, with ismusic set by whether
						// the id contains "g".
						if (viewHolder.check.isChecked()) {
							Intent intent = new Intent();
							intent.putExtra("url", url);
							intent.putExtra("MSG", AppConstant.PLAY_MSG);
							intent.putExtra("id", id);
							intent.setClass(context,
									PlayerService.class);
							mmap = new HashMap<>();
							mmap.put("url", url);
							if (data.get(position).get("id").contains("g")) {
								mmap.put("ismusic", "1");
								MusicDataUtil.ismusic = true;
							} else {
								mmap.put("ismusic", "0");
								MusicDataUtil.ismusic = false;
							}
							mmap.put("id", id);
							mmap.put("img", data.get(position).get("img"));
							mmap.put("name", data.get(position).get("name"));
							MusicDataUtil.changeToOnline(mmap);
							context.startService(intent);

						} else {

							// Unchecking sends PAUSE_MSG for the same url and id.
							Intent intent = new Intent();
							intent.putExtra("url", url);
							intent.putExtra("id", id);
							intent.putExtra("MSG", AppConstant.PAUSE_MSG);
							intent.setClass(context,
									PlayerService.class);

							context.startService(intent);

						}
					}
				});

		// Only the selected row shows the playing state and spins its cover. startAnimation runs
		// only when no animation is attached, so a rebind does not restart the turn. Every other
		// row is reset, so a reused view does not keep a stale check or spin.
		if (sellectId.equals(data.get(position).get("id"))) {
			viewHolder.check.setChecked(MusicDataUtil.isplaying);
			if (!MusicDataUtil.isplaying) {
				viewHolder.ivLeft.clearAnimation();
				viewHolder.check.setChecked(false);
			} else if (viewHolder.ivLeft.getAnimation() == null) {
				viewHolder.ivLeft.startAnimation(re);
			}

		} else {
			viewHolder.check.setChecked(false);
			viewHolder.ivLeft.clearAnimation();
		}
	}

	public void setSellectionId(String id){
		// Marks the row with this id as current and redraws every row.
		sellectId = id;
		this.notifyDataSetChanged();
	}
	public void setData(List<HashMap<String,String>> data ){
		this.data=data;
		this.notifyDataSetChanged();
	}
	/**
	 * Closes the database opened in the constructor.
	 */
	public void close() {
		hapler.close();
	}
}
