/*
 * Binds one medicine reminder to each reused row: the drug and person names, the full
 * reminder-time string, and a status label chosen from the remind flag and getState(currenDate),
 * with green or gray styling to match. Because rows are reused, convert first records each text
 * view's original colors in a view tag through saveDefaultColor. For the two active states it
 * restores those colors through restoreDefaultColor before styling, which undoes the gray left by
 * an ended item. setCurrentDate supplies the date read on every bind.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.SpanUtils;
import com.dallavan.community.pub.util.ViewHolder;

import java.util.List;

/**
 * One reminder per list position, with no click handling, unlike the grouped
 * MedicineRemindAdapter.
 */
public class MedicineRemindItemAdapter extends CommonAdapter<MedicineRemindListVo> {
    Context mcontext;
    /**
     * Stays null until setCurrentDate is called and is read on each bind.
     */
    String currenDate;

    public MedicineRemindItemAdapter(Context context, int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
        mcontext=context;
    }
    public void setCurrentDate(String time){
        currenDate=time;
    }
    @Override
    protected void convert(ViewHolder holder, final MedicineRemindListVo medicineRemindListVo, int position) {
        TextView tv_medicine_name = (TextView)holder.getView(R.id.tv_medicine_name);
        final LinearLayout lay_remind = (LinearLayout) holder.getView(R.id.lay_remind);
        TextView tv_useInfo = (TextView)holder.getView(R.id.tv_useInfo);
        TextView tv_state = (TextView)holder.getView(R.id.tv_state);
        TextView tv_name = (TextView)holder.getView(R.id.tv_name);
        TextView tv_time = (TextView)holder.getView(R.id.tv_time);
        // These calls must come before any setTextColor below, so that the stored colors are the
        // layout's originals; the tag is written only on a view's first bind.
        saveDefaultColor(tv_medicine_name);
        saveDefaultColor(tv_useInfo);
        saveDefaultColor(tv_time);

        // setBounds is needed because setCompoundDrawables draws with the drawables' current
        // bounds.
        Drawable drawabler=mcontext.getResources().getDrawable(R.drawable.icon_clcok03);
        Drawable drawable=mcontext.getResources().getDrawable(R.drawable.icon_clcok02);
        Drawable drawablel=mcontext.getResources().getDrawable(R.drawable.icon_clcok01);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
        drawablel.setBounds(0, 0, drawablel.getMinimumWidth(), drawablel.getMinimumHeight());

        tv_medicine_name.setText(medicineRemindListVo.drugName);
        tv_name.setText(medicineRemindListVo.personName);
        // The whole remindTime string is shown without shortening, and a null value is printed as
        // "null" by string concatenation.
        tv_time.setText("提醒时间: "+medicineRemindListVo.remindTime);

        // An empty or non-"1" remind value goes straight to the gray ended style without calling
        // getState.
        if(!StringUtil.isEmpty(medicineRemindListVo.remind)&&medicineRemindListVo.remind.equals("1")){
            if(medicineRemindListVo.getState(currenDate).equals("1")){
                tv_state.setText("提醒中");
                // Restoring is needed because this reused view may last have shown an ended item,
                // which left these three texts gray.
                restoreDefaultColor(tv_medicine_name);
                restoreDefaultColor(tv_useInfo);
                restoreDefaultColor(tv_time);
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
                restoreDefaultColor(tv_medicine_name);
                restoreDefaultColor(tv_useInfo);
                restoreDefaultColor(tv_time);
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
                // The ended state grays the time, usage and name text; unlike the grouped adapter,
                // the usage line here still includes the remaining days.
                tv_time.setTextColor(Color.parseColor("#999999"));
                tv_useInfo.setText("每 "+medicineRemindListVo.repeatInterval+" 日 "+medicineRemindListVo.remindCount+" 次"+"   剩余"+medicineRemindListVo.days+" 天");
                tv_useInfo.setTextColor(Color.parseColor("#999999"));
                tv_medicine_name.setTextColor(Color.parseColor("#999999"));
                lay_remind.setBackgroundResource(R.drawable.shape_medicine_gray);
            }
        }else {
            // Same styling as state "2"; keep the two blocks in step.
            tv_state.setText("已结束");
            tv_state.setTextColor(Color.parseColor("#999999"));//已结束
            tv_state.setCompoundDrawables(drawabler, null, null, null);
            tv_time.setTextColor(Color.parseColor("#999999"));
            tv_useInfo.setText("每 "+medicineRemindListVo.repeatInterval+" 日 "+medicineRemindListVo.remindCount+" 次"+"   剩余"+medicineRemindListVo.days+" 天");
            tv_useInfo.setTextColor(Color.parseColor("#999999"));
            tv_medicine_name.setTextColor(Color.parseColor("#999999"));
            lay_remind.setBackgroundResource(R.drawable.shape_medicine_gray);
        }
    }

    /**
     * Stores the view's ColorStateList under a key equal to its own id, which works because
     * setTag(int, Object) needs a resource id and R.id values are resource ids. For example, the
     * first bind of an ended item saves the layout color and then grays the text; a later bind of
     * an active item on the same view finds the tag already set, leaves it alone, and restores
     * from it.
     */
    private static void saveDefaultColor(TextView tv){
        if(tv.getTag(tv.getId())==null){
            tv.setTag(tv.getId(), tv.getTextColors());
        }
    }

    /**
     * Relies on saveDefaultColor having stored the tag earlier in the same convert call.
     */
    private static void restoreDefaultColor(TextView tv){
        tv.setTextColor((ColorStateList) tv.getTag(tv.getId()));
    }
}
