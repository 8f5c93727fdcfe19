/*
 * Shows a single NumberPicker in an AlertDialog. Its positions 0 to size - 1 index into items, so
 * the wheel value read on confirm maps straight back to the chosen string for the SureOrCancel
 * callback.
 */
package com.dallavan.community.pub.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 用药提醒的滚轮选择框（重复周期、提醒天数）：一列文字，停在当前值上（当前值不在列表里时停在第一项），
 * 确定时带回所选文字。
 */
public class WheelMedicineReminderDialog {

    public interface SureOrCancel {
        void sure(String string);

        void cancel();
    }

    private final Context context;
    private final List<String> items;
    private final String current;
    private SureOrCancel sureOrCancel;
    private AlertDialog dialog;

    public WheelMedicineReminderDialog(Context context, List<String> items, String current) {
        this.context = context;
        this.items = items;
        this.current = current;
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        final NumberPicker wheel = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner edit field from taking focus, so the
        // value changes only by scrolling the wheel.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Displayed values are set before the range, and the range covers exactly the items, so
        // each index has a label.
        wheel.setDisplayedValues(items.toArray(new String[items.size()]));
        wheel.setMinValue(0);
        wheel.setMaxValue(items.size() - 1);
        wheel.setWrapSelectorWheel(false);
        // A current value not among items gives indexOf -1, which becomes index 0.
        wheel.setValue(Math.max(0, items.indexOf(current)));
        dialog = new AlertDialog.Builder(context)
                .setView(wheel)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (sureOrCancel != null) {
                            sureOrCancel.sure(items.get(wheel.getValue()));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (sureOrCancel != null) {
                            sureOrCancel.cancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
