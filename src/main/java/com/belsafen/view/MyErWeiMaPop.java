/*
 * Shows a full-screen popup holding a web page and two styled labels, and closes it when either of
 * two areas is tapped. The caller builds it with a context and an anchor view, then calls
 * initPopuWindow1. The layout is inflated and the PopupWindow is built only on the first call.
 * Every call shows the window again, re-applies the fonts, enables JavaScript, reloads the page
 * and sets the click listeners again.
 */
package com.belsafen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.utils.FontViewUtil;

public class MyErWeiMaPop {

    private Context context;
    private View parent;
    private View view;
    private PopupWindow popupWindow;

    public MyErWeiMaPop(Context context, View parent) {
        this.context = context;
        this.parent = parent;
    }

    public void initPopuWindow1() {
        if (popupWindow == null) {
            view = LayoutInflater.from(context).inflate(R.layout.erweimapop, null);
            // Full width and height, so showing it at the bottom with zero offsets makes the popup
            // cover the anchor's whole window.
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        popupWindow.setOutsideTouchable(false);
        // Not focusable, so the popup does not take key events from the window below; tapping
        // view_erweima or erweima_rl closes it.
        popupWindow.setFocusable(false);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.isShowing();
        popupWindow.update();
        TextView tv_ereima = (TextView) view.findViewById(R.id.erweima_tv_erweima);
        TextView tv_liaojiexiangqing = (TextView) view.findViewById(R.id.erweimai_tv_liaojiexiangqing);
        View view1 = (View) view.findViewById(R.id.view_erweima);
        WebView webView = (WebView) view.findViewById(R.id.erweima_wb);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.erweima_rl);
        new FontViewUtil(context).setFontDefy(tv_ereima, "華康標宋體");
        new FontViewUtil(context).setFontDefy(tv_liaojiexiangqing, "PingFang Medium");
        // JavaScript is switched on before loadUrl below so that scripts in the page run on that
        // load.
        webView.getSettings().setJavaScriptEnabled(true);


        view1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        webView.loadUrl("http://s.example/hgzh/qrintro.html");

        relativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

}
