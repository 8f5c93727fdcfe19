/*
 * Checks CommonAdapter and MultiItemTypeAdapter inside a real RecyclerView under Robolectric.
 * setUp puts a RecyclerView with a vertical LinearLayoutManager into a bare activity. After each
 * change to the data, layout() forces a measure and layout pass so the RecyclerView creates or
 * rebinds its child rows, which the tests then read through getChildAt. The three tests cover how
 * the adapter holds and updates the caller's list, the position reported for a row click, and one
 * row layout per item type.
 */
package com.dallavan.community.pub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
    }

    /**
     * Rows exist as children only after a layout pass, so each test calls this after setting or
     * changing data; 480 by 1600 is tall enough that every row of these tests is laid out (the
     * tests expect up to four).
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 1600);
    }

    /**
     * Reads the TextView with that id inside the laid-out row at index child.
     */
    private String text(int child, int id) {
        return ((TextView) recyclerView.getChildAt(child).findViewById(id)).getText().toString();
    }

    /**
     * Binds each String into text1 of the platform's one-line row layout.
     */
    static class RowAdapter extends CommonAdapter<String> {
        RowAdapter(List<String> datas) {
            super(android.R.layout.simple_list_item_1, datas);
        }

        @Override
        protected void convert(ViewHolder holder, String item, int position) {
            TextView text = holder.getView(android.R.id.text1);
            text.setText(item);
        }
    }

    /** The adapter keeps the caller's list; rows, recycled on a change, show the new items. */
    @Test
    public void recycledRowsShowTheCallersList() {
        // The call to clear on the next line needs the adapter to hold a list even when given
        // null.
        RowAdapter adapter = new RowAdapter(null);
        adapter.getDatas().clear();
        recyclerView.setAdapter(adapter);
        List<String> list = new ArrayList<String>(Arrays.asList("甲", "乙", "丙"));
        adapter.setDatas(list);
        layout();
        assertEquals(3, recyclerView.getChildCount());
        View first = recyclerView.getChildAt(0);

        List<String> same = adapter.getDatas();
        same.set(0, "丁");
        // The same list object goes back in, so the first row's view must be reused and rebound,
        // now showing "丁".
        adapter.setDatas(same);
        layout();
        assertSame(first, recyclerView.getChildAt(0));
        assertEquals("丁", text(0, android.R.id.text1));

        // Appending one item to three gives four rows, the new one at index 3.
        adapter.addDatas(Arrays.asList("戊"));
        layout();
        assertEquals(4, recyclerView.getChildCount());
        assertEquals("戊", text(3, android.R.id.text1));
    }

    /** A tap on a row that its convert leaves alone reports that row's position and the data. */
    @Test
    public void aRowClickReportsItsPosition() {
        // Three rows; the click on child 2 must report position 2, whose item is "丙".
        RowAdapter adapter = new RowAdapter(new ArrayList<String>(Arrays.asList("甲", "乙", "丙")));
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<String> datas, int position) {
                clicked[0] = position;
                // This assertion runs inside performClick, so a wrong item fails the test there.
                assertEquals("丙", datas.get(position));
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, String s, int position, int tPos) {
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<String> datas, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        layout();
        recyclerView.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
    }

    /** Each item type gets the row layout of its type, also when the rows are bound again. */
    @Test
    public void eachItemTypeHasItsOwnRow() {
        // "标题" items are type 1 and get the two-line layout that has text2; other items are type 0
        // and get the one-line layout without it.
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<String>(new ArrayList<String>(Arrays.asList("标题", "内容", "标题"))) {
            @Override
            public int getItemViewType(int position) {
                return "标题".equals(mDatas.get(position)) ? 1 : 0;
            }

            @Override
            protected int getLayoutId(int viewType) {
                return viewType == 1 ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1;
            }

            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                TextView text = holder.getView(android.R.id.text1);
                text.setText(item);
            }
        };
        recyclerView.setAdapter(adapter);
        layout();
        assertNotNull(recyclerView.getChildAt(0).findViewById(android.R.id.text2));
        assertNull(recyclerView.getChildAt(1).findViewById(android.R.id.text2));

        // Swapping the order makes position 0 type 0 and position 1 type 1, so the rebound rows
        // must change layouts with their items instead of keeping the first layout pass's views in
        // place.
        adapter.setDatas(new ArrayList<String>(Arrays.asList("内容", "标题")));
        layout();
        assertNull(recyclerView.getChildAt(0).findViewById(android.R.id.text2));
        assertNotNull(recyclerView.getChildAt(1).findViewById(android.R.id.text2));
        assertEquals("标题", text(1, android.R.id.text1));
    }
}
