/*
 * Looks up a Typeface by name in MainApplication.map and applies it to the view if the view is a
 * TextView. An exception during the lookup, or no typeface found, leaves the view's font
 * unchanged.
 */
package com.belsafen.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsafen.MainApplication;

public class FontViewUtil {

	/**
	 * Holds only the result of the latest setFontDefy lookup.
	 */
	private Typeface TEXT_TYPE;
	private Context context;
	public FontViewUtil(Context context){
		this.context=context;
	}
	public void setFontDefy(View view,String fontName){
		try {
			// Any exception from the lookup is logged and treated the same as no typeface found.
			TEXT_TYPE= MainApplication.map.get(fontName);
		}catch (Exception e){
			Log.e("MainActivity","加载第三方字体失败。");
			TEXT_TYPE=null;
		}
		if(TEXT_TYPE!=null){
			// Applying font
			if (view instanceof TextView){
				((TextView) view).setTypeface(TEXT_TYPE);
			} else if (view instanceof Button){
				((Button) view).setTypeface(TEXT_TYPE);
			}

		}
	}
}
