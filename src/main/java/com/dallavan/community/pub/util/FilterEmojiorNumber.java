/*
 * Extends the emoji filter so digits are stripped too, with a message naming both.
 * Character.isDigit also matches non-ASCII digits such as full-width ones.
 */
package com.dallavan.community.pub.util;

import android.content.Context;
import android.widget.EditText;

/**
 * 姓名输入框：表情和数字都不允许输入
 */
public class FilterEmojiorNumber extends FilterEmoji {

    public FilterEmojiorNumber(EditText editText, Context context) {
        super(editText, context);
    }

    @Override
    protected boolean isRejected(char c) {
        return super.isRejected(c) || Character.isDigit(c);
    }

    @Override
    protected String getMessage() {
        return "不支持输入表情和数字";
    }
}
