/*
 * Shows one hospital's queues on two swipeable pages: page 0 holds MyQueueFragment and page 1
 * holds OtherQueueFragment, and both receive the launching intent's extras. A single header image
 * changes role with the page. On page 0 it spins while MyQueueFragment reloads, until stopRefresh
 * ends the spin. On page 1 it opens a SearchBox, whose submits run SearchTask against
 * "auth/queue/call/other" with the hospital code and fill a QueueDeptAdapter. searchClick then
 * opens OtherQueueActivity for the chosen department. The spin animation in anim and the latest
 * search in searchTask are shared across these paths.
 */
package com.dallavan.community.pub.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.queue.QueueDeptAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.queue.MyQueueFragment;
import com.dallavan.community.pub.fragment.queue.OtherQueueFragment;
import com.dallavan.community.pub.model.queue.QueueDeptVo;
import com.dallavan.community.pub.model.queue.QueueHosVo;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Page index order matters throughout: mFragments index 0 must be a MyQueueFragment, because the
 * refresh click casts it, and index 1 is the search page.
 */
public class HosQueueActivity extends BaseActivity {

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private TextView tv_indicator1;
    private TextView tv_indicator2;
    /**
     * Underline bar under the two tabs, sized to half the screen width and slid by the page
     * listener.
     */
    private View tv_flag;
    private int flagWidth;

    /**
     * Built in onCreate from intent extras; used for the action bar title, for the search
     * request's "oid" and as an extra passed on to OtherQueueActivity.
     */
    QueueHosVo hosVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the hospital chosen in PMSelectHospitalActivity: its code ("orgId") and its name
        hosVo = new QueueHosVo();
        hosVo.code = getIntent().getStringExtra("orgId");
        hosVo.title = getIntent().getStringExtra("title");
        // The layout must be set before findView, which looks up every view in it.
        setContentView(R.layout.queue_of_hos);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(hosVo.title);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });


        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // With only two pages, a limit of 1 keeps both fragments alive while the other page is
        // shown.
        mViewPager.setOffscreenPageLimit(1);
        try {
            // Swaps ViewPager's private scroller for ViewPagerScroller through reflection; if the
            // field cannot be found or set, the stack trace is printed and the default scroller
            // stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(mViewPager, new ViewPagerScroller(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));

        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams params = tv_flag.getLayoutParams();
        // Two tabs share the width, so a 1080 px screen gives a 540 px bar and a 540 px slide
        // between pages.
        flagWidth = AppApplication.getWidthPixels() / 2;
        params.width = flagWidth;

        MyQueueFragment fragment1 = new MyQueueFragment();
        // Both pages get the same extras, including "orgId" and "title".
        fragment1.setArguments(getIntent().getExtras());
        OtherQueueFragment fragment2 = new OtherQueueFragment();
        fragment2.setArguments(getIntent().getExtras());

        mFragments.add(fragment1);
        mFragments.add(fragment2);

        // 得到缓冲的fragment
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // 得到每个fragment
                return mFragments.get(position);
            }
        };
        // 设置ViewPager的适配器
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Selecting page 0 while it is already current reports no page change, so togleAction(0)
        // is called directly to set the first icon and listener.
        mViewPager.setCurrentItem(0);
        togleAction(0);

        //搜索部分
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        // Created without data and switched to search mode; SearchTask adds rows later and
        // closeSearch clears them.
        searchAdapter = new QueueDeptAdapter(baseContext, null, 7);
        searchAdapter.setSearch(true);
        searchBox.setSearchAdapter(searchAdapter);
    }

    /**
     * The one running spin, or null; roateAnim, stopRefresh, togleAction and onDestroy all read or
     * reset it.
     */
    ObjectAnimator anim;

    private void initActionbar() {
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        ImageView backImageView = (ImageView) findViewById(R.id.backImageView);
        if (hosVo != null) {
            titleTextView.setText(hosVo.title);
        }
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        togleAction(0);
    }

    /**
     * @param currentIndex 当前的页卡
     */
    private void togleAction(final int currentIndex) {
        // Leaving page 0 cancels its load (MyQueueFragment.endHint), which then never calls
        // stopRefresh, so the spin ends here.
        if (currentIndex != 0 && anim != null) {
            anim.end();
            anim = null;
        }
        // The listener is replaced on every call, and it checks the pager's current item at click
        // time rather than currentIndex.
        final ImageView refreshImageView = (ImageView) findViewById(R.id.refreshImageView);
        refreshImageView.setImageResource(currentIndex == 0 ? R.drawable.quque_refresh : R.drawable.queue_search);//更换刷新或搜索图标
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() == 0) {//自己排的
                    // The spin starts before the load, so stopRefresh must be called when the load
                    // finishes or the icon keeps turning.
                    roateAnim(refreshImageView);
                    ((MyQueueFragment) mFragments.get(0)).loadData(false);
                } else {//其他科室
                    openSearch();
                }
            }
        });
    }

    /**
     * Starts the spin, a full turn every 500 ms until stopRefresh ends it, only when none is
     * running, so repeated taps do not stack animations.
     */
    private void roateAnim(View view) {
        if (anim == null || !anim.isRunning()) {
            anim = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setDuration(500);
            anim.start();
        }
    }

    /**
     * Public so that code outside this class can end the spin. It waits 500 ms, one full turn,
     * before ending: a load that returns after 100 ms still spins until about 600 ms. It then sets
     * anim to null so the next tap builds a new animation. new Handler() binds to the calling
     * thread's Looper, so call it from the main thread.
     */
    public void stopRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null && anim.isStarted() && anim.isRunning()) {
                    anim.end();
                    anim = null;
                }
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load cancelled with the page never calls stopRefresh, so the repeating spin ends here.
        if (anim != null) {
            anim.end();
        }
    }

    /**
     * Keeps the underline and tab colours in step with swipes as well as with tab taps.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Position 0 with offset 0..1 slides the bar from 0 to flagWidth; an offset of 0.5 on
            // a 1080 px screen puts it at 270 px. Position 1 pins it at flagWidth.
            if (arg0 == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * arg1);
            }
            if (arg0 == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWidth);
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    tv_indicator2.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_indicator1.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    break;
                case 1:
                    tv_indicator2.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    tv_indicator1.setTextColor(getResources().getColor(R.color.gray_text));
                    break;
            }
            // Every selection, whether swiped or tapped, refreshes the icon and ends any spin left
            // from page 0.
            togleAction(arg0);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Jumps without smooth scrolling; togleAction runs here as well, so the icon updates
            // even when the tapped page is already current.
            mViewPager.setCurrentItem(index, false);
            togleAction(index);
        }
    }


    SearchBox searchBox;
    QueueDeptAdapter searchAdapter;
    /**
     * Holds only the most recent search; onSearch cancels it before starting another, and
     * closeSearch cancels it as well.
     */
    SearchTask searchTask;

    /**
     * 其他科室搜索点击方法
     */
    public void searchClick(QueueDeptVo vo) {
        searchBox.hideInput();
        Intent intent = new Intent(baseContext, OtherQueueActivity.class);
        intent.putExtra("QueueDeptVo", vo);
        intent.putExtra("QueueHosVo", hosVo);
        intent.putExtra("queueId", vo.queueId);
        intent.putExtra("PBID", vo.PBID);
        startActivity(intent);
    }

    public void openSearch() {
        // Every open installs fresh menu and search listeners, which replace those from any
        // earlier open.
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {
            @Override
            public void onMenuClick() {
            }
        });

        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                // Any close of the box goes through closeSearch, which resets text, task and
                // results together.
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchText) {
                // Every submit cancels the previous task before starting a new one, so closeSearch
                // needs to cancel only the latest one.
                AsyncTaskUtil.cancelTask(searchTask);
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }
        });
    }

    /**
     * The pending search is cancelled before the adapter is cleared, so that its result cannot
     * refill the list after it is emptied.
     */
    protected void closeSearch() {
        searchBox.setSearchString("");
        searchBox.hideInput();
        AsyncTaskUtil.cancelTask(searchTask);
        searchAdapter.clear();
        searchBox.hideCircularly(HosQueueActivity.this);
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<QueueDeptVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<QueueDeptVo>> doInBackground(String... params) {
            // A missing argument sends an empty keyword rather than failing.
            String keyWord = "";
            if (params != null && params.length > 0) {
                keyWord = params[0];
            }
            return HttpApi.getInstance().parserArray(QueueDeptVo.class,
                    "auth/queue/call/other",
                    new BsoftNameValuePair("oid", hosVo.code + ""),
                    new BsoftNameValuePair("keyword", keyWord),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QueueDeptVo>> result) {
            super.onPostExecute(result);
            // A status of 1 adds the list. An empty or missing list passes null to addData and
            // shows an empty-result toast. Any other status shows a failure toast. A null result
            // shows nothing.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        searchAdapter.addData(result.list);
                    } else {
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open search box and consumes the key; only when search is closed
        // does it leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
