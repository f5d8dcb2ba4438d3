/*
 * Builds its links once, in the constructor. It uses the layout's text, or the default text when
 * that is empty, and wraps each 《…》 pair in a ClickableSpan drawn in #F5A623 with no underline.
 * LinkMovementMethod delivers taps to those spans. Each span reads the listener field only when
 * tapped, so the listener can be set after construction. Text set later through setText is not
 * scanned, so it gets no links.
 */
package com.belsafen.agreement;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Agreement notice. Every 《…》 part of its text is a link; a tap reports the title inside the
 * brackets and the bracketed text to the OnAgreementClickListener, with isChecked false since
 * this view has no check box. Without text from the layout it shows the default notice below.
 */
public class UrAgreementTextView extends AppCompatTextView {
    private static final String DEFAULT_TEXT = "登录即代表您已阅读并同意《火锅知识烩服务协议》和《火锅知识烩隐私政策》";
    private OnAgreementClickListener agreementClickListener;

    public UrAgreementTextView(Context context) {
        this(context, null);
    }

    public UrAgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super(context, attrs) has already applied the layout's text, so getText() here is that
        // text, or empty when none was given.
        CharSequence text = TextUtils.isEmpty(getText()) ? DEFAULT_TEXT : getText();
        setText(buildLinks(text.toString()));
        // Without this movement method the spans are drawn but never receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the tint that would otherwise cover a link while it is pressed.
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setAgreementClickListener(OnAgreementClickListener agreementClickListener) {
        this.agreementClickListener = agreementClickListener;
    }

    /**
     * Example: for "a《b》c", start is 1 and end is 3, link is "《b》", title is "b", and the span
     * covers indexes 1 to 4 (exclusive).
     */
    private SpannableString buildLinks(String text) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf('《');
        while (start >= 0) {
            // A 《 with no later 》 ends the scan, so that text and everything after it get no link.
            // For "《《x》", the title is "《x" and the inner 《 is skipped.
            int end = text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            final String link = text.substring(start, end + 1);
            final String title = text.substring(start + 1, end);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (agreementClickListener != null) {
                        // Always false, since this view has no check box.
                        agreementClickListener.clickListener(title, link, false);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#F5A623"));
                    ds.setUnderlineText(false);
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the closing bracket, so the spans never overlap.
            start = text.indexOf('《', end);
        }
        return spannable;
    }
}
