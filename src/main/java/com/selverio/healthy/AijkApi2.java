package com.selverio.healthy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selverio.healthy.bean.UpdateBean;

/**
 * Entry to the health monitoring module. The module's home screen is whichever activity of the
 * app answers ACTION_INDEX; it gets the user, the measure to open first (-1 for none: the home
 * list) and which measures to show, in the extras below.
 */
public class AijkApi2 {

    public static final String ACTION_INDEX = "com.selverio.healthy.action.INDEX";
    public static final String EXTRA_USER = "updateBean";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_MODULES = "modules";

    /**
     * Opens the monitoring home screen; throws ActivityNotFoundException when the app has none.
     */
    public static void openGasstationIndex(Context context, UpdateBean user, int position, boolean[] modules) {
        Intent intent = new Intent(ACTION_INDEX);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MODULES, modules);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
