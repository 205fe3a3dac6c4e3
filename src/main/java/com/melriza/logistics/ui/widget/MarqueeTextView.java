/*
 * A single-line text view that scrolls its text as a marquee. It also reports itself as always
 * focused, so the scrolling runs without the view holding input focus.
 */
package com.melriza.logistics.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {

    /**
     * Starts at -1, so setAttr, which each constructor calls, asks for endless repetition until
     * setMarqueeNum replaces the value.
     */
    private int marqueeNum = -1;

    public MarqueeTextView(Context mContext) {
        super(mContext);
        setAttr();
    }

    public MarqueeTextView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        setAttr();
    }

    public MarqueeTextView(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        setAttr();
    }

    //设置滚动次数
    public void setMarqueeNum(int num) {
        // The field is kept only for reference; the limit that takes effect is the one passed to
        // setMarqueeRepeatLimit.
        this.marqueeNum = num;
        setMarqueeRepeatLimit(num);
    }

    //设置属性
    private void setAttr() {
        // 设置跑马灯
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // 设置跑马灯循环次数,-1为无限循环
        setMarqueeRepeatLimit(marqueeNum);
        // 设置单行显示
        setSingleLine(true);
    }

    //进行跑马灯设置
    @Override
    public boolean isFocused() {
        // TextView runs a marquee only while the view counts as focused, so returning true on
        // every call keeps the text scrolling even when another view has focus.
        return true;
    }
}
