package com.dallavan.community.pub.activity.base;

import android.widget.ListView;

import com.dallavan.community.pub.R;

/**
 * 下拉刷新列表页面的基类：布局（如 base_ultralist）里 ptr_frame 包住 id 为 listView 的 ListView。
 * Subclasses call initListView in findView, then set their adapter on listView.
 */
public abstract class BaseListActivity extends BaseFrameActivity {
    public ListView listView;

    public void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        initPtrFrameLayout();
    }
}
