/*
 * Shows a list of ChoiceItem entries passed in by the caller, ticks the current one, and announces
 * the tapped entry by broadcast before closing. Everything comes from the starting intent: "data"
 * fills the list, "result" decides the tick, "title" sets the action bar and "action" names the
 * broadcast. No activity result is set, so the caller gets the choice only through a receiver for
 * that action.
 */
package com.dallavan.community.pub.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;

import java.util.ArrayList;

/**
 * 字典选择：列出一个字典（"data"，ChoiceItem 列表），标题为 "title"，"result" 为当前选中项。
 * The chosen item goes back in a broadcast of the caller's "action", under "result".
 */
public class DicActivity extends BaseActivity {
    private ListView listView;
    private DicAdapter adapter;
    private ArrayList<ChoiceItem> data;
    private ChoiceItem result;
    private String action;

    /**
     * The suppression covers the unchecked cast of the "data" extra to ArrayList<ChoiceItem>.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        // The extras are read before findView, because findView hands data to the adapter and the
        // adapter reads result to tick a row.
        data = (ArrayList<ChoiceItem>) getIntent().getSerializableExtra("data");
        result = (ChoiceItem) getIntent().getSerializableExtra("result");
        action = getIntent().getStringExtra("action");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getIntent().getStringExtra("title"));
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new DicAdapter(baseContext, R.layout.dic_item);
        listView.setAdapter(adapter);
        adapter.set(data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(adapter.getItem(position));
            }
        });
    }

    private void choose(ChoiceItem item) {
        // The broadcast's action is the caller's "action" extra, so only a receiver registered for
        // that string picks up the item.
        Intent intent = new Intent(action);
        // Only this app's receivers get the choice.
        intent.setPackage(getPackageName());
        intent.putExtra("result", item);
        sendBroadcast(intent);
        back();
    }

    private class DicAdapter extends BaseAdapter<ChoiceItem> {

        DicAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
            // The tick uses INVISIBLE rather than GONE, so every row keeps the same layout whether
            // it is ticked or not.
            ImageView ivCheck = ViewHolder.get(convertView, R.id.iv_check);
            // With no "result" extra, equals is called with null, and for a ChoiceItem whose
            // equals follows the usual contract no row is ticked.
            ChoiceItem item = getItem(position);
            tvName.setText(item.itemName);
            // The current choice (same index) is ticked.
            ivCheck.setVisibility(item.equals(result) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
