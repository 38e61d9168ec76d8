/*
 * Turns custom quc tags in HTML parsed by Html.fromHtml into clickable, coloured spans. An opening
 * tag records the current output length. The closing tag covers the text since that point with a
 * ProtocolSpan and a ForegroundColorSpan, numbered by a running index. Clicking a span passes its
 * index and enclosed text to the registered SpanClickListener.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.xml.sax.XMLReader;

public class QihooHtmlTagHandler implements Html.TagHandler {
    private static final String TAG_QUA_PROTOCOL = "quc";

    private int color = Color.parseColor("#29C386");

    /**
     * Counts closed quc tags and is never reset: the first link gets index 0, the second 1, and
     * reusing one handler for another string continues the count.
     */
    private int mTagIndex = 0;
    /**
     * Only one start offset is kept, so quc tags cannot nest; an inner opening tag would overwrite
     * the outer start.
     */
    private int mStartIndex;
    private int mEndIndex;

    private SpanClickListener mSpanClickListener;

    /**
     * 设置对应标签的颜色
     * @param color
     */
    public void setColor(int color){
        this.color = color;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {

        // The tag name is compared case-insensitively; every other tag is ignored by this handler.
        if(tag.equalsIgnoreCase(TAG_QUA_PROTOCOL)) {
            if (opening) {// 开始标签，记录一下当前的长度
                mStartIndex = output.length();
            } else {// 结束标签
                endQucTag(tag, output, xmlReader);
            }
        }
    }

    private void endQucTag(String tag, Editable output, XMLReader xmlReader) {
        mEndIndex = output.length();
        // For "read <quc>Terms</quc>", the start is 5 and the end is 10, so the key is "Terms".
        String key = output.subSequence(mStartIndex, mEndIndex).toString();
        ProtocolSpan protocolSpan = new ProtocolSpan(mTagIndex,key);
        output.setSpan(protocolSpan, mStartIndex, mEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ForegroundColorSpan fixes the colour at parse time, while ProtocolSpan reads the
        // color field each time it draws. So setColor after parsing changes only the
        // ProtocolSpan's paint.
        output.setSpan(new ForegroundColorSpan(color), mStartIndex, mEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTagIndex ++;
    }

    public void setSpanClickListener(SpanClickListener spanClickListener) {
        this.mSpanClickListener = spanClickListener;
    }

    private class ProtocolSpan extends ClickableSpan{
        private int index;
        private String title;

        public ProtocolSpan(int index, String title){
            this.index = index;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            // Clicks are dropped while no listener is registered.
            if(mSpanClickListener != null){
                mSpanClickListener.onClick(widget, index, title);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Turning the underline off overrides ClickableSpan's default underlined link style.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    public interface SpanClickListener{
        void onClick(View view, int index, String title);
    }
}
