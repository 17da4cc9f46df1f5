/*
 * Shows the user's orders as a swipeable set of filtered list pages with a horizontally scrolling
 * row of tab buttons, keeping the selected tab and the visible page in step. Setup runs in
 * initViews, which collects the buttons into rbList, builds one OrderListFragment per status code
 * into fragments, attaches the pager adapter and opens at the index from the "page" extra. Index i
 * in rbList and index i in fragments refer to the same tab. Tab taps and page swipes both go
 * through setSelectItem. A detail screen's result can rebuild or close this screen.
 */
package com.brametix.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brametix.BaseActivity;
import com.brametix.R;
import com.brametix.adapter.OrderPagerAdapter;
import com.brametix.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {


    private ViewPager orderViewPager;
    private TextView title;
    private ImageView titleImg;
    /**
     * Request code under which OrderListFragment starts the order detail screen. onActivityResult
     * compares against the same value written as a literal.
     */
    public static final int REQUEST_CODE_DETAIL = 666;

    private RadioButton rb_all;
    private RadioButton rb_wait_rob;
    private RadioButton rb_wait_take;
    private RadioButton rb_on_send;
    private RadioButton rb_wait_comment;
    private RadioButton rb_cancel;
    private RadioGroup radioGroup;
    private HorizontalScrollView scrollview;
    private RadioButton rb_complete;
    private RadioButton rb_wait_pay;
    private int page = 0;

    /**
     * Tab buttons in the same order as the pages in fragments, so one index selects both.
     */
    private List<RadioButton> rbList;
    private List<Fragment> fragments;

    @Override
    protected void logic() {
        title.setText("我的订单");
        titleImg.setVisibility(View.GONE);

    }

    /**
     * Builds eight pages, each reading its filter from the "OrderStatus" argument. 100 means all
     * orders and 110 means awaiting review, as OrderListFragment notes. Any other value is matched
     * against an order's item status. Adding or reordering a page here needs the matching change
     * in rbList and in the layout's button order.
     */
    private void initFragment() {

        fragments = new ArrayList<>();

        OrderListFragment fragment = new OrderListFragment();
        fragments.add(fragment);
        Bundle bundle = new Bundle();
        bundle.putInt("OrderStatus", 100);
        fragment.setArguments(bundle);


        fragment = new OrderListFragment();
        fragments.add(fragment);
        bundle = new Bundle();
        bundle.putInt("OrderStatus", 50);
        fragment.setArguments(bundle);


        fragment = new OrderListFragment();
        fragments.add(fragment);
        bundle = new Bundle();
        bundle.putInt("OrderStatus", 0);
        fragment.setArguments(bundle);


        fragment = new OrderListFragment();
        fragments.add(fragment);
        bundle = new Bundle();
        bundle.putInt("OrderStatus", 30);
        fragment.setArguments(bundle);


        fragment = new OrderListFragment();
        fragments.add(fragment);
        bundle = new Bundle();
        bundle.putInt("OrderStatus", 40);
        fragment.setArguments(bundle);

        fragment = new OrderListFragment();
        fragments.add(fragment);
        bundle = new Bundle();
        bundle.putInt("OrderStatus", 110);
        fragment.setArguments(bundle);

        fragment = new OrderListFragment();
        fragments.add(fragment);
        bundle = new Bundle();
        bundle.putInt("OrderStatus", 90);
        fragment.setArguments(bundle);

        fragment = new OrderListFragment();
        fragments.add(fragment);
        bundle = new Bundle();
        bundle.putInt("OrderStatus", 80);
        fragment.setArguments(bundle);

    }

    @Override
    protected void setAllClick() {
        radioGroup.setOnCheckedChangeListener(this);
        orderViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.title);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleImg = (ImageView) findViewById(R.id.map);
        orderViewPager = (ViewPager) findViewById(R.id.orderViewPager);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_wait_rob = (RadioButton) findViewById(R.id.rb_wait_rob);
        rb_wait_take = (RadioButton) findViewById(R.id.rb_wait_take);
        rb_on_send = (RadioButton) findViewById(R.id.rb_on_send);
        rb_wait_comment = (RadioButton) findViewById(R.id.rb_wait_comment);
        rb_cancel = (RadioButton) findViewById(R.id.rb_cancel);
        rb_complete = (RadioButton) findViewById(R.id.rb_complete);
        rb_wait_pay = (RadioButton) findViewById(R.id.rb_wait_pay);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
        rbList = new ArrayList<>();
        rbList.add(rb_all);
        rbList.add(rb_wait_pay);
        rbList.add(rb_wait_rob);
        rbList.add(rb_wait_take);
        rbList.add(rb_on_send);
        rbList.add(rb_wait_comment);
        rbList.add(rb_cancel);
        rbList.add(rb_complete);
        initFragment();
        setAdapter();
        // Defaults to the first tab (all orders) when the extra is missing. A value outside 0 to 7
        // would make rbList.get throw.
        page = getIntent().getIntExtra("page", 0);
        setSelectItem(page);

    }

    private void setAdapter() {
        OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        orderViewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_order_list);
    }



    /**
     * Moves the pager and checks the matching button. Each call path re-enters the other listener.
     * A swipe fires onPageSelected, which checks the button and so fires onCheckedChanged, which
     * calls setSelectItem with the same index again. The repeat does nothing, so the exchange
     * stops there.
     */
    private void setSelectItem(int id) {
        orderViewPager.setCurrentItem(id);
        rbList.get(id).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the checked button by its child position in the RadioGroup, not through rbList.
        // This relies on the layout listing exactly these RadioButtons in the same order as
        // fragments.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.isChecked()) {
                setSelectItem(i);
            }
        }

        //获取HorizontalScrollView滚动的X（水平方向）
        int scrollX = scrollview.getScrollX();

        // 屏幕宽度的一半

        int center = AppUtils.getScreenWidth(this) / 2;


        //RadioButton 的左边界

        RadioButton rb = (RadioButton) findViewById(checkedId);
        int childleft = rb.getLeft();
        // The button's left edge as seen inside the visible viewport. Scrolling by that minus half
        // the screen width moves the edge to the screen's centre. For example, scrollX 100, left
        // 500 and screen 1080 give offset 400 and a scroll of 400 − 540 = −140.
        int childOffset = childleft - scrollX;
        scrollview.smoothScrollBy(childOffset - center, 0);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        setSelectItem(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for REQUEST_CODE_DETAIL are handled. RESULT_OK restarts this screen so
        // every page reloads from scratch. The new intent carries no "page" extra, so it opens on
        // the first tab. Result code 1 closes the list as well.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, OrderListAct.class));
            finish();
        } else if (requestCode == 666 && resultCode == 1) {
            finish();
        }

    }


}
