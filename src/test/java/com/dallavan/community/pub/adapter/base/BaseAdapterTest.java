/*
 * Checks the generic BaseAdapter through an anonymous subclass that binds Android's
 * simple_list_item_1. getView inflates a row when given none and reuses the row passed to it,
 * calling initItemView for each position. ViewHolder.get hands back the same looked-up TextView
 * for that row. The test also checks that addAll appends and set replaces.
 */
package com.dallavan.community.pub.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    /** A recycled row is bound again, not inflated again, and its looked-up views are reused. */
    @Test
    public void aRecycledRowShowsTheNewItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // There is one slot per position (position % 2), so positions 0 and 1 each record the
        // TextView their bind found.
        final TextView[] found = new TextView[2];
        BaseAdapter<String> adapter = new BaseAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            public void initItemView(int position, View convertView, ViewGroup parent) {
                TextView text = ViewHolder.get(convertView, android.R.id.text1);
                text.setText(getItem(position));
                found[position % 2] = text;
            }
        };
        ListView parent = new ListView(activity);
        adapter.set(Arrays.asList("甲", "乙"));
        View row = adapter.getView(0, null, parent);
        // Passing the row back as convertView returns that same row. The TextView found for
        // position 1 is the one found for 0, so the lookup is kept with the row.
        assertSame(row, adapter.getView(1, row, parent));
        assertSame(found[0], found[1]);
        assertEquals("乙", found[1].getText().toString());

        // addAll appends to the two items, giving 2 + 1 = 3. set then replaces all of them,
        // leaving one.
        adapter.addAll(Arrays.asList("丙"));
        assertEquals(3, adapter.getCount());
        adapter.set(Arrays.asList("丁"));
        assertEquals(1, adapter.getCount());
        assertEquals("丁", adapter.getItem(0));
    }
}
