/*
 * Shows a multi-choice AlertDialog of the 48 half-hour times of a day and reports the ticked ones.
 * The boolean array built from selectItem is shared by two listeners: the item listener updates it
 * on each tick, and the confirm button reads it back in list order. The SureOrCancel interface
 * carries the result.
 */
package com.dallavan.community.pub.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义每天的服药时间：全天每半小时一项（00:00 到 23:30），可多选，已选的时间先打勾；
 * 确定时按时间先后带回所选的时间，一个也没选时不带回。position 是列表先显示的那一项。
 */
public class SetEatMecineTimesDialog {

    public interface SureOrCancel {
        void sure(List<String> timesList);

        void cancel();
    }

    private final Context context;
    private final List<String> selectItem;
    private final int position;
    private SureOrCancel sureOrCancel;

    public SetEatMecineTimesDialog(Context context, List<String> selectItem, int position) {
        this.context = context;
        this.selectItem = selectItem;
        this.position = position;
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    /**
     * Index i gives hour i / 2 and minute (i % 2) * 30, e.g. i = 13 gives "06:30" and i = 47 gives
     * "23:30".
     */
    static List<String> allTimes() {
        List<String> times = new ArrayList<String>();
        for (int i = 0; i < 48; i++) {
            times.add(String.format("%02d:%02d", i / 2, i % 2 * 30));
        }
        return times;
    }

    public void showDialog() {
        final List<String> times = allTimes();
        final boolean[] checked = new boolean[times.size()];
        for (int i = 0; i < times.size(); i++) {
            // selectItem entries match only when written in exactly this zero-padded form, e.g.
            // "08:00" and not "8:00".
            checked[i] = selectItem != null && selectItem.contains(times.get(i));
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("设置服药时间")
                .setMultiChoiceItems(times.toArray(new String[times.size()]), checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        List<String> chosen = new ArrayList<String>();
                        // Walking the array in index order yields the times already sorted by time
                        // of day.
                        for (int i = 0; i < times.size(); i++) {
                            if (checked[i]) {
                                chosen.add(times.get(i));
                            }
                        }
                        if (sureOrCancel != null) {
                            // Confirming with nothing ticked reports cancel rather than an empty
                            // list.
                            if (chosen.isEmpty()) {
                                sureOrCancel.cancel();
                            } else {
                                sureOrCancel.sure(chosen);
                            }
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
        // This is applied after show(), so the list opens scrolled to that index.
        dialog.getListView().setSelection(position);
    }
}
