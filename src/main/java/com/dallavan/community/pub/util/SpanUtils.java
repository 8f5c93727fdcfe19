/*
 * Builds styled text in steps: each append remembers where its piece starts, so a following
 * setForegroundColor colours just that piece.
 */
package com.dallavan.community.pub.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接带颜色的文字：append 追加一段，setForegroundColor 给刚追加的那一段上色，create 得到结果。
 * 例如 append("每 ").append("3").setForegroundColor(red).append(" 次") 只有 "3" 是红色。
 */
public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart;

    public SpanUtils append(CharSequence text) {
        lastStart = builder.length();
        // A null piece is written as the text "null", so it still takes up characters.
        builder.append(text == null ? "null" : text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        // Exclusive on both ends, so text appended afterwards does not pick up the colour.
        builder.setSpan(new ForegroundColorSpan(color), lastStart, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Returns the live builder, not a copy; later appends also show up in it.
     */
    public SpannableStringBuilder create() {
        return builder;
    }
}
