/*
 * Shows a single-choice list of daily medication frequencies with the current one checked, and
 * hands the tapped item's position back through SureOrCancel.
 */
package com.dallavan.community.pub.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;
import java.util.List;

/**
 * 选择每天服药次数：早上一次、晚上一次、一天两次、一天三次、一天四次、自定义次数。
 * 点一项即关闭并带回它的序号（0 到 5），当前所选的一项打勾。
 */
public class ChooseEatMedicineTimesDialog {

    public interface SureOrCancel {
        void sure(int index);

        void cancel();
    }

    /**
     * Order matters: the index passed to sure is a position in this list.
     */
    static final List<String> TIMES = Arrays.asList("早上一次", "晚上一次", "一天两次", "一天三次", "一天四次", "自定义次数");

    private final Context context;
    private final String current;
    private SureOrCancel sureOrCancel;

    public ChooseEatMedicineTimesDialog(Context context, String current) {
        this.context = context;
        this.current = current;
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        // indexOf returns -1 when current is null or not one of the entries, and then no item is
        // checked.
        new AlertDialog.Builder(context)
                .setTitle("每天服药次数")
                .setSingleChoiceItems(TIMES.toArray(new String[TIMES.size()]), TIMES.indexOf(current),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // A tap both closes the dialog and confirms, so there is no
                                // separate OK button.
                                d.dismiss();
                                if (sureOrCancel != null) {
                                    sureOrCancel.sure(which);
                                }
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The button also closes the dialog; closing it by the back key or an outside
                    // tap calls neither callback.
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (sureOrCancel != null) {
                            sureOrCancel.cancel();
                        }
                    }
                })
                .show();
    }
}
