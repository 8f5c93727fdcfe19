/*
 * Builds a titleless dialog from its own layout, sets the title text and lists the given strings.
 * A tap first closes the dialog, then passes the tap to the listener from
 * setOnListItemClickListener, if one is set. The listener is read at tap time, so it may be set
 * after construction.
 */
package com.dallavan.community.pub.view.hosp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;

import java.util.ArrayList;

/**
 * 单选列表对话框：标题加一列选项，点中一项即回调并关闭
 */
public class SingleChoiceListDialog extends Dialog {

    private OnListItemClickListener mOnListItemClickListener;

    public interface OnListItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SingleChoiceListDialog(Context context, String title, ArrayList<String> list) {
        super(context);
        // Must come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_choice_list);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ListView listView = (ListView) findViewById(R.id.listView);
        // Each row inflates item_single_choice_list and puts the string at its position into the
        // row's tv_name.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_single_choice_list, R.id.tv_name, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mOnListItemClickListener != null) {
                    mOnListItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }
}
