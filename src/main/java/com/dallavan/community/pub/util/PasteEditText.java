/*
 * An EditText that replaces the system paste: it takes the clipboard's first item, turns it into a
 * String and writes it over the current selection. Turning the item into a String drops the
 * styling that text from other apps may carry. With an empty clipboard the normal paste handling
 * runs.
 */
package com.dallavan.community.pub.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框：粘贴时只贴入纯文本
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip != null && clip.hasPrimaryClip() && clip.getPrimaryClip().getItemCount() > 0) {
                ClipData.Item item = clip.getPrimaryClip().getItemAt(0);
                CharSequence text = item.coerceToText(getContext());
                int start = Math.max(0, getSelectionStart());
                int end = Math.max(0, getSelectionEnd());
                // The selection ends can come in either order, or as -1 when there is no cursor.
                // Clamping them to 0 and ordering them gives a valid range, so with no cursor the
                // text is inserted at the start.
                getText().replace(Math.min(start, end), Math.max(start, end), text.toString());
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
