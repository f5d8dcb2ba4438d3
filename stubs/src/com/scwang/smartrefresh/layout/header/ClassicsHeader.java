// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by any registry: the text header shown above the content.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A centred line of text that says what the pull will do or what the layout is doing. */
public class ClassicsHeader extends FrameLayout {

    public static final int PULLING = 0;
    public static final int RELEASE = 1;
    public static final int REFRESHING = 2;
    public static final int FINISHED = 3;

    private final TextView title;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title = new TextView(context);
        title.setPadding(0, padding, 0, padding);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(PULLING);
    }

    public void setState(int state) {
        switch (state) {
            case RELEASE:
                title.setText("释放立即刷新");
                break;
            case REFRESHING:
                title.setText("正在刷新…");
                break;
            case FINISHED:
                title.setText("刷新完成");
                break;
            default:
                title.setText("下拉可以刷新");
        }
    }
}
