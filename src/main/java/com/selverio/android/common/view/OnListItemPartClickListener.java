package com.selverio.android.common.view;

import android.view.View;

/**
 * A click on one part of a list row: the view clicked, the row's item and the row's position.
 */
public interface OnListItemPartClickListener {

    void onListItemPartClick(View view, Object obj, int state);
}
