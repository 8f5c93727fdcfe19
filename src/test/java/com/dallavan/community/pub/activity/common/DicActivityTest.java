/*
 * Checks the dictionary picker in the way the family screens use it. The caller passes a title, a
 * list of `ChoiceItem`s, its current choice and a broadcast action. `DicActivity` ticks the
 * current item. A tap sends the chosen item back in a broadcast on that action, then the picker
 * finishes. A receiver registered on the application context collects what comes back.
 */
package com.dallavan.community.pub.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.cache.ModelCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DicActivityTest {

    /**
     * The action is both handed to the picker and used in the receiver's filter, so only this
     * broadcast is caught.
     */
    private static final String ACTION = "com.dallavan.community.pub.my.family.add.relation";

    /** Opened as the family screens open it; the tapped item comes back in their broadcast. */
    @Test
    public void handsBackTheChosenItem() {
        final List<ChoiceItem> received = new ArrayList<ChoiceItem>();
        Context app = RuntimeEnvironment.getApplication();
        // Registered on the application context, so the receiver still gets the broadcast as the
        // picker finishes.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add((ChoiceItem) intent.getSerializableExtra("result"));
            }
        }, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);

        Intent intent = new Intent(app, DicActivity.class);
        intent.putExtra("title", "关系选择");
        // The family-relation list from `ModelCache` is the data; it has nine entries.
        intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList1());
        // The current choice is the item with index "2", which sits at position 1.
        intent.putExtra("result", new ChoiceItem("2", "子"));
        intent.putExtra("action", ACTION);
        DicActivity activity = Robolectric.buildActivity(DicActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(9, list.getAdapter().getCount());
        // The caller's current choice is ticked.
        View current = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, current.findViewById(R.id.iv_check).getVisibility());

        // Position 4 holds index "5" (父母); here, as at position 1, the index is the position plus
        // one.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        // The broadcast is delivered on the main looper, so it must be idled before `received` is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one broadcast: the tap sends one item.
        assertEquals(1, received.size());
        assertEquals("5", received.get(0).index);
        assertEquals("父母", received.get(0).itemName);
        assertTrue(activity.isFinishing());
    }
}
