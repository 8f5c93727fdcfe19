/*
 * Callback that receives a day cell view and its DateBean and returns an array of TextViews.
 */
package com.dallavan.community.pub.view.customcalenderview.listener;

import android.view.View;
import android.widget.TextView;

import com.dallavan.community.pub.view.customcalenderview.others.DateBean;

public interface CalendarViewAdapter {

    TextView[] convertView(View convertView, DateBean dateBean);

}
