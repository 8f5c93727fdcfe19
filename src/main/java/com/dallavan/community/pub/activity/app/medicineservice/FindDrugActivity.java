/*
 * Shows a list of drug shops through DrugShopAdapter and holds the pieces for dropdown filters
 * above it. createPopWindow inflates a filter popup for a type number and resets that type's arrow
 * and label when the popup is dismissed. initViewGrade fills the popup's list from gradeFilters
 * and updates the grade label when a new item is picked. arrowAnim rotates a header arrow, and
 * after an opening rotation it shows layoutView at half alpha. The popup callbacks share the
 * popups, the labels, the arrows and layoutView through fields.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.medicineservice.adapter.DrugShopAdapter;
import com.dallavan.community.pub.activity.app.medicineservice.adapter.FilterAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FindDrugActivity extends BaseActivity implements View.OnClickListener {
    /**
     * There is one popup per filter header; the grade item handler dismisses popView_grade.
     */
    private PopupWindow popView_grade,popView_price,popView_distance;
    /**
     * These filter lists start empty, and initViewGrade uses gradeFilters as the same list object,
     * so items added to it show up in the popup.
     */
    private List<String> gradeFilters = new ArrayList<>();
    private List<String> priceFilters = new ArrayList<>();
    private List<String> distanceFilters = new ArrayList<>();
    private RelativeLayout rl_grade,rl_category,rl_distance;
    private ImageView iv_grade,iv_price,iv_distance;
    private ListView lv_shop;
    private DrugShopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_drug);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("找药品");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // back() comes from BaseActivity and handles the action-bar back button.
                back();
            }
        });
        lv_shop = (ListView) findViewById(R.id.listView);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        rl_distance = (RelativeLayout) findViewById(R.id.rl_distance);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        iv_distance = (ImageView) findViewById(R.id.iv_distance);
    }

    /**
     * This runs after findView because lv_shop has to be found before the adapter is set on it.
     */
    private void initData(){
        adapter = new DrugShopAdapter(baseContext);
        lv_shop.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * type 0 is grade, 1 is price and 2 is distance, matching the branches in the dismiss
     * listener; only type 0 fills the inflated list here.
     */
    public PopupWindow createPopWindow(final int type) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter, null);
        if (type == 0) {
            initViewGrade(view);
        }
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is open.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popAnims);
        // A background drawable, here fully transparent, is needed for setOutsideTouchable to
        // dismiss the popup on touches outside it.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing turns the arrow back from 180 to 0 degrees and returns the label to
                // black; type 2 resets only the label.
                if (type == 0) {
                    arrowAnim(false, iv_grade);
                    tv_grade.setTextColor(getResources().getColor(R.color.black_text));
                } else if (type == 1) {
                    arrowAnim(false, iv_price);
                    tv_price.setTextColor(getResources().getColor(R.color.black_text));
                } else if (type == 2) {
                    tv_distance.setTextColor(getResources().getColor(R.color.black_text));
                }
                // Hides the dim overlay that arrowAnim(true, ...) showed when the popup opened.
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }

    FilterAdapter gradefilterAdater;
    FilterAdapter categoryfilterAdater;
    ListView lv_gradefilter;
    ListView lv_categoryfilter;
    private TextView tv_grade,tv_price,tv_distance;

    private void initViewGrade(final View view) {
        final List<String> filters = gradeFilters;
        lv_gradefilter = (ListView) view.findViewById(R.id.list);
        gradefilterAdater = new FilterAdapter(baseContext, filters, 0);
        // "全部" starts as the selected grade so that it is highlighted before any pick.
        gradefilterAdater.setCurrentFilter("全部");
        lv_gradefilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filter = filters.get(position);
                String lastTag = gradefilterAdater.getCurrentFilter();
                // Tapping the filter that is already selected only closes the popup; a new pick
                // updates the selection and the header label first.
                if (lastTag.equals(filter)) {
                    popView_grade.dismiss();
                } else {
                    gradefilterAdater.setCurrentFilter(filter);
                    tv_grade.setText(filter);
                    gradefilterAdater.notifyDataSetChanged();
                    popView_grade.dismiss();
                }
            }
        });
        lv_gradefilter.setAdapter(gradefilterAdater);
    }

    private void initViewPrice(final View view) {

    }

    private void initViewDistance(final View view) {

    }

    /**
     * The dimming overlay shown under an open popup; arrowAnim makes it visible and the dismiss
     * listener hides it.
     */
    View layoutView;

    /**
     * With flag true the arrow turns 0 to 180 degrees and the overlay appears at 0.5 alpha only
     * when the turn ends. With flag false the arrow turns back and the overlay is left for the
     * caller to hide.
     */
    private void arrowAnim(boolean flag, final ImageView iv) {
        if (flag) {
            final ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 0f, 180f);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        } else {
            final ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 180f, 0f);
            anim.start();
        }
    }

    private void filterHos(int type) {
    }

}
