/*
 * A TextWatcher that, after each change, rebuilds the text without the characters isRejected
 * flags. It writes the result back with the cursor at the end and shows getMessage as a toast.
 * Subclasses widen the filter by overriding isRejected and getMessage.
 */
package com.dallavan.community.pub.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框不允许输入表情：输入后把表情字符去掉，并提示一次
 */
public class FilterEmoji implements TextWatcher {
    protected EditText editText;
    protected Context context;

    public FilterEmoji(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isRejected(c)) {
                kept.append(c);
            }
        }
        // 去掉后的文字再写回会再进来一次，那时已没有可去掉的字符
        if (kept.length() != text.length()) {
            editText.setText(kept.toString());
            // setText resets the cursor, so it is placed at the end, also when the removed
            // character was in the middle.
            editText.setSelection(kept.length());
            ToastSingle.showToast(context, getMessage());
        }
    }

    /**
     * 表情：补充平面字符（代理对）、杂项符号与装饰符号、变体选择符和零宽连接符
     */
    protected boolean isRejected(char c) {
        // Each half of a surrogate pair is rejected on its own, so every character above U+FFFF is
        // removed, not only emoji.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F || c == 0x200D || c == 0x20E3;
    }

    protected String getMessage() {
        return "不支持输入表情";
    }
}
