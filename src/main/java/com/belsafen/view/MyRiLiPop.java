/*
 * Shows a bottom date picker with year, month and day wheels and posts the confirmed date to the
 * caller's Handler as message 3 with a text obj. showLocationSelect builds a new PopupWindow on
 * each call and returns it. The year wheel holds the current year and the 99 before it, the month
 * wheel holds 1 to 12, and the day wheel starts with 1 to 31. Scroll listeners keep the chosen
 * values in one-element arrays and highlight the item at each new position. A year or month change
 * rebuilds the day list through resetDate, so the list has the right number of days, and resets
 * the day to 1.
 */
package com.belsafen.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.wheel.WheelView;
import com.belsafen.wheel.adapters.ArrayWheelAdapter;
import com.belsafen.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择弹出框
 * 
 */
public class MyRiLiPop {
	private Handler handler;
	/**
	 * Kept as a field because resetDate replaces the day adapter; the day wheel's listener reads
	 * this field on every scroll, so it styles whichever adapter is current.
	 */
	private ArrayWheelAdapter<String>[] quWelAdapter;
	public MyRiLiPop( Handler handler) {
		this.handler = handler;
	}

	public PopupWindow showLocationSelect(final Context context, boolean showRightSelect, final View view)  {
		PopupWindow popupWindow = null;
		int[] anchorLoc = new int[2];

		if (popupWindow == null) {
			View contentView = LayoutInflater.from(context).inflate(R.layout.pop_date_select, null);
			Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
			Button btnConfirm = (Button) contentView.findViewById(R.id.btnConfirm);
			TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
			View view_pop = contentView.findViewById(R.id.view_pop);
			final WheelView welProvince = (WheelView) contentView.findViewById(R.id.welYear);
			final WheelView welCity = (WheelView) contentView.findViewById(R.id.welMonth);
			final WheelView welQuXian = (WheelView) contentView.findViewById(R.id.welDay);

			// With showRightSelect false the day wheel is hidden, so the day stays "1" in the
			// confirmed date.
			if (!showRightSelect) {
				welQuXian.setVisibility(View.GONE);
			}

			popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			popupWindow.setAnimationStyle(R.style.popwin_image_select_anim_style);
			popupWindow.setBackgroundDrawable(null);

			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchorLoc[0], anchorLoc[1] - popupWindow.getHeight());
			popupWindow.setOnDismissListener(new OnDismissListener() {
				public void onDismiss() {
				}
			});

			welProvince.setVisibleItems(5);
			welCity.setVisibleItems(5);
			welQuXian.setVisibleItems(5);

			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			List<String> provinceList = new ArrayList<String>();
			// One-element arrays let the anonymous listeners reach lists declared here; resetDate
			// refills quXianList[0] in place.
			final List<String>[] cityList = new List[]{new ArrayList<String>()};
			final List<String>[] quXianList = new List[]{new ArrayList<String>()};
			// Position 0 is the current year and positions count backwards, so position 5 is the
			// year five before the current one.
			for (int i = 0; i < 100; i++) {
				provinceList.add((year - i) + "");
			}
			for (int i = 0; i < 12; i++) {
				cityList[0].add((i + 1) + "");
			}
			for (int i = 0; i < 31; i++) {
				quXianList[0].add((i + 1) + "");
			}

			final ArrayWheelAdapter<String> proviceWelAdapter = new ArrayWheelAdapter<String>(context, provinceList);
			final ArrayWheelAdapter<String>[] cityWelAdapter = new ArrayWheelAdapter[]{new ArrayWheelAdapter<String>(context, cityList[0])};
			quWelAdapter = new ArrayWheelAdapter[]{new ArrayWheelAdapter<String>(context, quXianList[0])};
			proviceWelAdapter.setTextSize(15);
			cityWelAdapter[0].setTextSize(15);
			quWelAdapter[0].setTextSize(15);

			welProvince.setViewAdapter(proviceWelAdapter);
			welCity.setViewAdapter(cityWelAdapter[0]);
			welQuXian.setViewAdapter(quWelAdapter[0]);


			// Highlights each wheel's current item in black at size 30; the listeners repeat this
			// for every new position.
			proviceWelAdapter.setSelectPosiTextColor(welProvince.getCurrentItem(), Color.BLACK);
			proviceWelAdapter.setSelectPosiTextSize(welProvince.getCurrentItem(), 30);

			cityWelAdapter[0].setSelectPosiTextColor(welCity.getCurrentItem(), Color.BLACK);
			cityWelAdapter[0].setSelectPosiTextSize(welCity.getCurrentItem(), 30);

			quWelAdapter[0].setSelectPosiTextColor(welQuXian.getCurrentItem(), Color.BLACK);
			quWelAdapter[0].setSelectPosiTextSize(welQuXian.getCurrentItem(), 30);
			// Start values match the first entry of each wheel: the current year, month 1 and day
			// 1.
			final String[] nian = {year+""};
			final String[] yue = {1+""};
			final String[] ri = {1+""};

			welProvince.setScrollChangeListener(new WheelView.SrollChange() {
				@Override
				public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int position) {
					proviceWelAdapter.setSelectPosiTextColor(position, Color.BLACK);
					proviceWelAdapter.setSelectPosiTextSize(position, 30);
					wheelViewAdapter.notifyDataChangedEvent();
					nian[0] = provinceList.get(position);
					Log.i("TAG","----------年---------------"+nian[0]);
					// The day count depends on both year and month, so the list is rebuilt and the
					// day reset to 1 after either one changes.
					resetDate(quXianList,nian[0],yue[0],context,welQuXian);
					ri[0] = 1+"";
				}
			});
			welCity.setScrollChangeListener(new WheelView.SrollChange() {
				@Override
				public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int position) {
					cityWelAdapter[0].setSelectPosiTextColor(position, Color.BLACK);
					cityWelAdapter[0].setSelectPosiTextSize(position, 30);
					wheelViewAdapter.notifyDataChangedEvent();
					yue[0] = cityList[0].get(position);
					resetDate(quXianList,nian[0],yue[0],context,welQuXian);
					ri[0] = 1+"";
				}
			});
			welQuXian.setScrollChangeListener(new WheelView.SrollChange() {
				@Override
				public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int position) {
					quWelAdapter[0].setSelectPosiTextColor(position, Color.BLACK);
					quWelAdapter[0].setSelectPosiTextSize(position, 30);
					wheelViewAdapter.notifyDataChangedEvent();
				// Reads from quXianList[0], which resetDate may have refilled, so the position
				// maps into the current day list.
				ri[0] = quXianList[0].get(position);
				}
			});
			final PopupWindow finalWindow = popupWindow;
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finalWindow.dismiss();
				}
			});

			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Message message = new Message();
					message.what = 3;
					// Joins the three values with 年, 月 and 日 without zero-padding; for example,
					// month 3 and day 7 give "3月7日" after the year.
					message.obj =""+nian[0]+"年"+yue[0]+"月"+ri[0]+"日";
					Log.i("TAG","-------------------------------"+nian[0]+"----------"+yue[0]+"-----------"+ri[0]);
					handler.sendMessage(message);

					finalWindow.dismiss();
				}
			});
		} else {
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,anchorLoc[0], anchorLoc[1] - popupWindow.getHeight());
		}
		return popupWindow;
	}

	/**
	 * Refills the day list for year nian and 1-based month s, then gives the day wheel a new
	 * adapter positioned at item 0.
	 */
	private void resetDate(final List<String>[] quXianList, String nian, String s, Context context, WheelView welQuXian) {
		quXianList[0].clear();
		// Date 的年份从 1900 起算；第 0 天即上个月最后一天，得到所选月份的天数
		Date d = new Date(Integer.parseInt(nian) - 1900, Integer.parseInt(s), 0);
		// For example, s "4" passed as Date's 0-based month with day 0 yields April 30, so
		// getDate() is 30 and the values 1 to 30 are added.
		for (int i = 0; i < d.getDate(); i++) {
			quXianList[0].add((i + 1) + "");
		}
		// A new adapter is built over the refilled list so the wheel picks up the changed number
		// of days.
		quWelAdapter = new ArrayWheelAdapter[]{new ArrayWheelAdapter<String>(context, quXianList[0])};
		welQuXian.setViewAdapter(quWelAdapter[0]);
		// Moves the wheel back to the first day, matching the callers setting ri to "1".
		welQuXian.setCurrentItem(0);
	}
}
