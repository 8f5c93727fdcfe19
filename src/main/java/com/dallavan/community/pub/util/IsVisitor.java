package com.dallavan.community.pub.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;

import java.util.Map;

/**
 * 提示框（去登录、配置权限等）：一个布局，按 "视图id:名字" 填入文字，点击交给调用者
 */
public class IsVisitor {
    private static IsVisitor isVisitor;
    private Dialog dialog;

    public static IsVisitor getIsVisitroInstance() {
        if (isVisitor == null) {
            isVisitor = new IsVisitor();
        }
        return isVisitor;
    }

    /**
     * Each key of texts is "<view id>:<name>" and its value the text set on that view. Each of those
     * views gets its id as tag and the click listener, which tells them apart by the tag.
     */
    public void initDialog(Context context, int layoutId, Map<String, String> texts, View.OnClickListener onClickListener) {
        dimissDialog();
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            int id = Integer.parseInt(entry.getKey().split(":")[0]);
            View child = view.findViewById(id);
            if (child == null) {
                continue;
            }
            if (child instanceof TextView) {
                ((TextView) child).setText(entry.getValue());
            }
            child.setTag(id);
            child.setOnClickListener(onClickListener);
        }
        dialog = new Dialog(context, R.style.alertDialogTheme);
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
