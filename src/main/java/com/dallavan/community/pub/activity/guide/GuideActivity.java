/*
 * Runs a three-page swipeable introduction with a parallax effect on each page's images, then
 * leaves by a route set by the launch mode. onCreate reads the "flage" mode and adds each guide
 * fragment to the adapter. For each fragment it also records that fragment's root view id mapped
 * to its child view ids in mLayoutViewIdsMap. ParallaxTransformer reads that map on every scroll
 * frame and shifts each listed child by a shrinking offset, so the children move at different
 * speeds. goIn ends the guide according to the mode.
 */
package com.dallavan.community.pub.activity.guide;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.TouristsAdapter;
import com.dallavan.community.pub.fragment.base.GuideBaseFragment;
import com.dallavan.community.pub.fragment.guide.FirstGuideFragment;
import com.dallavan.community.pub.fragment.guide.SecondGuideFragment;
import com.dallavan.community.pub.fragment.guide.ThirdGuideFragment;

public class GuideActivity extends BaseActivity {
    /**
     * Mode 1 is also the default when the extra is absent. Mode 1 opens login, mode 2 just closes,
     * and any other value makes goIn do nothing.
     */
    int flage=1;
    ViewPager mPager;
    TouristsAdapter adapter;
    /**
     * The first listed child moves 1.2 page widths per unit of page position.
     */
    final float PARALLAX_COEFFICIENT = 1.2f;
    /**
     * Each later child moves half as far as the one before it.
     */
    final float DISTANCE_COEFFICIENT = 0.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        flage=getIntent().getIntExtra("flage",1);
        mPager = (ViewPager) findViewById(R.id.pager);
        adapter = new TouristsAdapter(getSupportFragmentManager());
        addGuide(new FirstGuideFragment());

        addGuide(new SecondGuideFragment());
        addGuide(new ThirdGuideFragment());

        mPager.setAdapter(adapter);
        // Keeps one page on each side alive, so neighbouring pages exist for the transformer while
        // swiping.
        mPager.setOffscreenPageLimit(1);
        mPager.setPageTransformer(true, new ParallaxTransformer(PARALLAX_COEFFICIENT, DISTANCE_COEFFICIENT));
    }

    @Override
    public void findView() {

    }

    private void addGuide(GuideBaseFragment fgg) {
        adapter.addItem(fgg);
        // transformPage looks this entry up by the id of the page's first child, so that id must
        // equal getRootViewId for the effect to apply.
        mLayoutViewIdsMap.put(fgg.getRootViewId(), fgg.getChildViewIds());
    }

    /**
     * 离开引导页
     */
    public void goIn() {
        if(flage==1) {
            // Writes "1" under the preference key "first" before going to login.
            TPreferences.getInstance().setStringData("first", "1");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Finishing removes the guide from the back stack, so back from login does not return
            // here.
            finish();
        }else if(flage==2){
            finish();
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public GuidePageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }

        int mPageWidth;
        int mTotalScrollWidth;

        ArgbEvaluator mColorEvaluator;
    }

    /**
     * 引导页中图片视差效果
     */
    class ParallaxTransformer implements ViewPager.PageTransformer {

        float parallaxCoefficient;
        float distanceCoefficient;

        public ParallaxTransformer(float parallaxCoefficient, float distanceCoefficient) {
            this.parallaxCoefficient = parallaxCoefficient;
            this.distanceCoefficient = distanceCoefficient;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transformPage(View view, float position) {

            // For a page 1080 px wide this starts at 1296. At position 0.5 the first child shifts
            // 648, the second 324 and the third 162. At position 0 nothing moves.
            float xPosition = view.getWidth() * parallaxCoefficient;

            ViewGroup vg = (ViewGroup) view;
            // Assumes every page view is a ViewGroup whose first child carries the key id.
            int id = vg.getChildAt(0).getId();
            int[] ids = mLayoutViewIdsMap.get(id);

            if (ids != null && ids.length > 0) {
                for (int viewId : ids) {
                    View v = view.findViewById(viewId);
                    if (v != null)
                        v.setTranslationX(xPosition * position);
                    // The offset shrinks even when a view is not found, so a child's place in the
                    // ids array alone sets its speed.
                    xPosition *= distanceCoefficient;
                }
            }
        }

    }

    /**
     * Maps a page's root view id to the ids of the children it moves. It is filled by addGuide and
     * read by transformPage.
     */
    SparseArray<int[]> mLayoutViewIdsMap = new SparseArray<int[]>();
}
