/*
 * Binds groups of medicine reminders into a list: each MedicineRemindAllVo shows its createTime as
 * a heading and gets one newly inflated item_medicine_info row for each entry of
 * medDrugRemindList. For each entry, convert fills the drug and person names, a reminder-time line
 * cut to three values, and a status label picked from the remind flag and getState(currenDate). It
 * then styles the row green or gray to match. The date stored by setCurrentDate is the only state
 * shared across binds and is read every time a group is bound. Taps on a row's swipe content or
 * menu go to mOnItemClickListener, while a tap on the row itself opens
 * AddMedicationReminderActivity for that entry.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.medicineservice.AddMedicationReminderActivity;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindAllVo;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.SpanUtils;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.List;

/**
 * Each list position is a group holding its own set of reminder rows, so a position here refers to
 * a group and not to a single reminder.
 */
public class MedicineRemindAdapter extends CommonAdapter<MedicineRemindAllVo> {
    Context mcontext;
    /**
     * The date passed to getState for every entry; it stays null until setCurrentDate is called.
     */
    String currenDate;


    public MedicineRemindAdapter(Context context,int layoutId, List<MedicineRemindAllVo> datas) {
        super(layoutId, datas);
        mcontext=context;
    }
    /**
     * Only stores the value; rows that are already bound keep their old status until they are
     * bound again.
     */
    public void setCurrentDate(String time){
        currenDate=time;
    }
    /**
     * Rebuilds every child row from scratch on each bind; position is the group's index and is
     * handed unchanged to the click listener for every child.
     */
    @Override
    protected void convert(final ViewHolder holder, MedicineRemindAllVo item, final int position) {
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        LinearLayout layMain = (LinearLayout) holder.getView(R.id.layMain);
        tv_date.setText(item.createTime);
        // The holder may be reused for another group, so old child rows are removed first; without
        // this, rows from earlier binds would pile up under the new ones.
        layMain.removeAllViews();
        if(item.medDrugRemindList!=null){
            for (int i = 0; i < item.medDrugRemindList.size(); i++) {
                // Three clock icons are loaded for every entry, and only the one matching the
                // status ends up on tv_state.
                Drawable drawabler=mcontext.getResources().getDrawable(R.drawable.icon_clcok03);
                Drawable drawable=mcontext.getResources().getDrawable(R.drawable.icon_clcok02);
                Drawable drawablel=mcontext.getResources().getDrawable(R.drawable.icon_clcok01);
                // setCompoundDrawables draws with each drawable's existing bounds, so the bounds
                // are set to the minimum size here; a drawable with no bounds would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
                drawablel.setBounds(0, 0, drawablel.getMinimumWidth(), drawablel.getMinimumHeight());
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_medicine_info, null);
                TextView tv_medicine_name = (TextView) view.findViewById(R.id.tv_medicine_name);
                TextView tv_useInfo = (TextView) view.findViewById(R.id.tv_useInfo);
                TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                final LinearLayout lay_remind = (LinearLayout) view.findViewById(R.id.lay_remind);
                final LinearLayout right_view= (LinearLayout) view.findViewById(R.id.right_view);
                LinearLayout content_view = (LinearLayout) view.findViewById(R.id.content_view);
                final SwipeMenuLayout swipemenulayout= (SwipeMenuLayout) view.findViewById(R.id.swipemenulayout);
                // Final so that the click listeners below capture this child entry and not the
                // group item.
                final MedicineRemindListVo medicineRemindListVo=item.medDrugRemindList.get(i);
                tv_medicine_name.setText(medicineRemindListVo.drugName);
                tv_name.setText(medicineRemindListVo.personName);

                // Closes the swipe menu before reporting, passing the child entry with the group's
                // position and a flag of 0.
                content_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipemenulayout.smoothCloseMenu();
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemViewClick(v, holder, medicineRemindListVo, position, 0);

                    }
                });
                // The swipe menu view reports the same arguments as the content view, so a
                // listener can tell the two apart only by v.
                right_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipemenulayout.smoothCloseMenu();
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemViewClick(v, holder, medicineRemindListVo, position, 0);

                    }
                });

                // When remindTime is null, tv_time keeps the text from the inflated layout.
                if(medicineRemindListVo.remindTime!=null){
                    // Shows at most three comma-separated times: for "08:00,12:00,18:00,21:00" it
                    // appends "08:00 ", "12:00 " and "18:00 ", then j reaches 3 at the fourth
                    // value, so "..." is added and the loop stops; exactly three values get no
                    // "...".
                    String[] split = medicineRemindListVo.remindTime.split(",");
                    StringBuffer sb=new StringBuffer();
                    int j=0;
                    for (String s:split ) {
                        if(j>=3){
                            sb.append("...");
                            break;
                        }
                        sb.append(s+" ");
                        j++;
                    }
                    tv_time.setText("提醒时间: "+sb.toString());
                }

                Log.e("aa",medicineRemindListVo.getState(currenDate));
                // An empty or non-"1" remind value skips getState and goes straight to the gray
                // ended style in the else branch.
                if(!StringUtil.isEmpty(medicineRemindListVo.remind)&&medicineRemindListVo.remind.equals("1")){
                    // getState is called again in each else-if; any result other than "1", "0" or
                    // "2" leaves tv_state, tv_useInfo and the background as inflated.
                    if(medicineRemindListVo.getState(currenDate).equals("1")){
                        tv_state.setText("提醒中");
                        tv_state.setTextColor(Color.parseColor("#FF6E03"));//提醒中
                        tv_state.setCompoundDrawables(drawablel, null, null, null);
                        tv_useInfo.setText(new SpanUtils()
                                .append("每 ")
                                .append(""+medicineRemindListVo.repeatInterval)
                                .append(" 日 ")
                                .append(""+medicineRemindListVo.remindCount)
                                .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                                .append(" 次 ")
                                .append("  剩余 ")
                                .append(""+medicineRemindListVo.days)
                                .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                                .append(" 天")
                                .create());
                        lay_remind.setBackgroundResource(R.drawable.shape_medicine_green);
                    }else if(medicineRemindListVo.getState(currenDate).equals("0")){
                        tv_state.setText("未开始");
                        tv_state.setTextColor(Color.parseColor("#666666"));//未开始
                        tv_state.setCompoundDrawables(drawable, null, null, null);
                        tv_useInfo.setText(new SpanUtils()
                                .append("每 ")
                                .append(""+medicineRemindListVo.repeatInterval)
                                .append(" 日 ")
                                .append(""+medicineRemindListVo.remindCount)
                                .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                                .append(" 次 ")
                                .append("  剩余 ")
                                .append(""+medicineRemindListVo.days)
                                .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                                .append(" 天")
                                .create());
                        lay_remind.setBackgroundResource(R.drawable.shape_medicine_green);
                    }else if(medicineRemindListVo.getState(currenDate).equals("2")){
                        tv_state.setText("已结束");
                        tv_state.setTextColor(Color.parseColor("#999999"));//已结束
                        tv_state.setCompoundDrawables(drawabler, null, null, null);
                        // The ended style also grays the time, usage and drug name text, and its
                        // usage line leaves out the remaining days shown in the other states.
                        tv_time.setTextColor(Color.parseColor("#999999"));
                        tv_useInfo.setText("每 "+medicineRemindListVo.repeatInterval+" 日 "+medicineRemindListVo.remindCount+" 次 ");
                        tv_useInfo.setTextColor(Color.parseColor("#999999"));
                        tv_medicine_name.setTextColor(Color.parseColor("#999999"));
                        lay_remind.setBackgroundResource(R.drawable.shape_medicine_gray);
                    }
                }else {
                    // Matches the state "2" styling line for line; keep both blocks in step when
                    // changing either.
                    tv_state.setText("已结束");
                    tv_state.setTextColor(Color.parseColor("#999999"));//已结束
                    tv_state.setCompoundDrawables(drawabler, null, null, null);
                    tv_time.setTextColor(Color.parseColor("#999999"));
                    tv_useInfo.setText("每 "+medicineRemindListVo.repeatInterval+" 日 "+medicineRemindListVo.remindCount+" 次 ");
                    tv_useInfo.setTextColor(Color.parseColor("#999999"));
                    tv_medicine_name.setTextColor(Color.parseColor("#999999"));
                    lay_remind.setBackgroundResource(R.drawable.shape_medicine_gray);
                }

                // A click on the row view itself opens AddMedicationReminderActivity with this
                // entry under the "item" extra and does not go through mOnItemClickListener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mcontext, AddMedicationReminderActivity.class);
                            intent.putExtra("item",medicineRemindListVo);
                            mcontext.startActivity(intent);
                    }
                });
                layMain.addView(view);

            }
        }
    }
}
