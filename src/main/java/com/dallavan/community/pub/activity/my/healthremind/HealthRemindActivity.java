/*
 * Shows the locally stored health reminders in a swipe-to-delete list and keeps that store in step
 * with every change. New reminders arrive through an app-local broadcast from
 * SetHealthRemindDataActivity; they are put at the head of the list and the whole list is saved
 * through LocalDataUtil. A swipe delete removes an entry and saves again. Tapping an entry opens
 * the pregnancy tool or the vaccine schedule depending on its type string. The list field is
 * shared by the adapter, the receiver and both listeners, and list positions map directly to its
 * indexes.
 */
package com.dallavan.community.pub.activity.my.healthremind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.healthtool.PregnantActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.family.VaccineActivity;
import com.dallavan.community.pub.model.healthremind.HealthRemindVo;
import com.dallavan.community.pub.util.LocalDataUtil;

import java.util.List;

/**
 * 健康提醒
 */
public class HealthRemindActivity extends BaseActivity {
    SwipeMenuListView listView;
    HealththAdapter adapter;

    /**
     * Set in setData from LocalDataUtil and then changed in place, so the adapter, the receiver
     * and the listeners all see the same list.
     */
    List<HealthRemindVo> datas;

    /**
     * Adds a reminder sent from the date screen once the user confirms it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("com.dallavan.community.pub.action.add.healthremind")) {
                Object extra = intent.getSerializableExtra("healthremindvo");
                // Intents without a HealthRemindVo extra are ignored, and nothing is added or
                // saved.
                if (!(extra instanceof HealthRemindVo)) {
                    return;
                }
                HealthRemindVo vo = (HealthRemindVo) extra;
                // Index 0 puts the newest reminder first; the whole list is then saved so the
                // stored order matches the screen.
                datas.add(0, vo);
                LocalDataUtil.getInstance().setHealthRemind(datas);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthremind);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.community.pub.action.add.healthremind");
        // From Android 13 (TIRAMISU) a receiver flag is required, and RECEIVER_NOT_EXPORTED keeps
        // the receiver private to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }

        // findView must come before setClick and setData, since both use listView and the action
        // bar.
        findView();
        setClick();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void setData() {
        // Receives the stored reminders from LocalDataUtil. The adapter, the receiver and both
        // listeners work on this one list.
        datas = LocalDataUtil.getInstance().getHealthRemind();

        adapter = new HealththAdapter();
        listView.setAdapter(adapter);

        // Each row gets a single red "删除" item, 180 px wide, so the menu index is always 0 and
        // goes unchecked.
        listView.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(baseContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(180);
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        });
        // set SwipeListener
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is a direct index into datas, because the adapter shows datas in
                // order.
                HealthRemindVo vo = datas.get(position);
                datas.remove(vo);
                adapter.notifyDataSetChanged();

                // The shortened list is saved in full, replacing the stored copy.
                LocalDataUtil.getInstance().setHealthRemind(datas);

                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    private void setClick() {
        actionBar.setTitle("用户类型");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The "新增" text action starts the add flow; the result comes back through the broadcast
        // receiver, not through an activity result.
        actionBar.setRefreshTextView("新增", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AddHealthRemindActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HealthRemindVo vo = datas.get(position);
                // Only the exact type "孕妇" opens the pregnancy tool with the stored date as
                // extra_time. Every other type, such as "0-6岁儿童", opens the vaccine screen with
                // the date as the birth date.
                if (vo.getType().equals("孕妇")) {
                    Intent intent = new Intent(baseContext, PregnantActivity.class);
                    intent.putExtra("extra_time", vo.getTime());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(baseContext, VaccineActivity.class);
                    intent.putExtra("realname", "0-6岁儿童");
                    intent.putExtra("birthdate", vo.getTime());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        listView = (SwipeMenuListView) findViewById(R.id.listview);
    }

    class HealththAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        /**
         * Returns null, and getItemId returns 0. The listeners in this class read datas by
         * position instead of using these values.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled row views, keeping their three TextViews in a ViewHold tag so
         * findViewById runs only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HealthRemindVo vo = datas.get(position);
            ViewHold holder = null;
            if (convertView == null) {
                convertView = View.inflate(baseContext, R.layout.item_healthrenind, null);
                holder = new ViewHold();
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }

            // The label names the meaning of the date: the last menstrual period for pregnant
            // entries, the birth date for all others.
            if (vo.getType().equals("孕妇")) {//孕妇
                holder.tvDesc.setText("末次月经时间");
            }else{//儿童
                holder.tvDesc.setText("出生日期");
            }
            holder.tvType.setText(vo.getType());
            holder.tvTime.setText(vo.getTime());

            return convertView;
        }

        class ViewHold {
            TextView tvType;
            TextView tvTime;
            TextView tvDesc;
        }
    }
}
