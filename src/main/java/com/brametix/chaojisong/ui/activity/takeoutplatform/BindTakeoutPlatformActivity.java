/*
 * Shows one tab per shop returned by the server, and each tab is backed by a TakeoutPlatFragment
 * built for that shop's bid. initView sets up the tab strip and the ViewPager over two parallel
 * lists, titles and fragments. Both lists stay empty until the loadShopFragments callback appends
 * one entry per shop and notifies both adapters. Tapping a tab and resuming the activity both ask
 * a fragment to reload its shop list. The toolbar's right button opens PriceDescriptionActivity
 * with type 168.
 */
package com.brametix.chaojisong.ui.activity.takeoutplatform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BusinessBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.PriceDescriptionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.SignUtil;
import androidx.fragment.app.FragmentPagerAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.annotation.NonNull;

public class BindTakeoutPlatformActivity extends BaseActivity {

  private TextView titleText;

  private ImageView rightButton;

  /**
   * Tab titles; index i matches index i in fragments and the shop at the same position in shops.
   */
  List<String> titles;

  private MagicIndicator indicator;

  private ViewPager viewPager;

  List<Fragment> fragments;

  /**
   * Index of the last tapped tab, set only by tab clicks.
   */
  private int currentIndex = 0;

  CommonNavigator commonNavigator;

  BusinessBean businessBean;

  /**
   * The full shop list from the server, handed to every fragment, including ones the pager hands
   * back after recreation.
   */
  List<Shop> shops;

  boolean initialized;


  @Override
  protected int getActivityLayoutId() {
    return R.layout.activity_printer_home;
  }

  @Override
  protected void initData() {
    // Dereferences rightButton, which initView assigns, so this must run after initView.
    rightButton.setImageResource(R.drawable.bind_question_whit);
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setClickable(true);
    rightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(self, PriceDescriptionActivity.class).putExtra("type", 168));
      }
    });
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void initView() {
    titles = new ArrayList<>();
    mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
    initToolbar();
    mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
    titleText = (TextView) findViewById(R.id.head_title_name);
    titleText.setText("绑定外卖平台");
    rightButton = (ImageView) findViewById(R.id.rightBtn);
    indicator = (MagicIndicator) findViewById(R.id.indicator);
    viewPager = (ViewPager) findViewById(R.id.viewPager);

    commonNavigator = new CommonNavigator(this);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {

      @Override
      public int getCount() {
        // Guards against a null titles list; the count is zero before any shops load, so no tabs
        // are drawn.
        return titles == null ? 0 : titles.size();
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(Color.parseColor("#FFE94F0F"));
        indicator.setLineWidth(SignUtil.dp2px(32.0F));
        indicator.setLineHeight(SignUtil.dp2px(3.0F));
        indicator.setRoundRadius(SignUtil.dp2px(2.0F));
        indicator.setMode(2);
        return indicator;
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
        badgePagerTitleView.setAutoCancelBadge(false);
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setTextSize(15);
        simplePagerTitleView.setText(titles.get(index));
        simplePagerTitleView.setNormalColor(Color.parseColor("#FF666666"));
        simplePagerTitleView.setSelectedColor(Color.parseColor("#FFE94F0F"));
        badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
        // A tap switches the page, records the index and reloads that fragment's list. Swiping
        // changes the page without going through this listener, so currentIndex is not updated
        // then.
        badgePagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            viewPager.setCurrentItem(index);
            currentIndex = index;

            // The cast holds because every entry in fragments is created as a TakeoutPlatFragment
            // in loadShopFragments or swapped in by instantiateItem.
            TakeoutPlatFragment fragment = (TakeoutPlatFragment) fragments.get(index);
            fragment.loadShopList();
          }
        });
        return badgePagerTitleView;
      }
    });
    indicator.setNavigator(commonNavigator);
    fragments = new ArrayList<>();
    // Pages come straight from fragments, so the count taken from titles stays right only while
    // both lists are filled together.
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      @NonNull
      public Fragment getItem(int i) {
        return fragments.get(i);
      }

      @Override
      @NonNull
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // When the FragmentManager already holds a fragment for this position, as after the
        // activity is recreated, super returns that instance instead of the one in the list. That
        // instance is given the shops and swapped into the list, so later loadShopList calls reach
        // the fragment on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment != fragments.get(position)) {
          ((TakeoutPlatFragment) fragment).setShops(shops);
          fragments.set(position, fragment);
        }
        return fragment;
      }

      @Override
      public int getCount() {
        return titles.size();
      }
    });
    ViewPagerHelper.bind(indicator, viewPager);
    viewPager.setOffscreenPageLimit(titles.size());

    // Tabs and pages appear only if this request succeeds; on error both lists stay empty.
    loadShopFragments();
  }

  void loadShopFragments() {
    Map<String, Object> params = new HashMap<>();
    params.put("appid", "YOUR_APP_ID");
    params.put("timestamp", System.currentTimeMillis() / 1000L);
    params.put("uid", SignUtil.getUid());
    params.put("version", SignUtil.getVersionName(self));
    // The signature is computed over the map before the sign key is added.
    String signC = SignUtil.sign(params);
    params.put("sign", signC);

    Rx.request(Rx.create().getShopInfo(params), new Rx.Callback<Result<List<Shop>>>() {
      @Override
      public void result(boolean error, Result<List<Shop>> listResult) {
        if (error) {
          return;
        }
        shops = listResult.data;

        // Creates one fragment per shop, in server order. Example: shops A and B give titles [A,
        // B] and two fragments for A's and B's bid, each holding the full list of both shops.
        for (Shop bean : listResult.data) {
          TakeoutPlatFragment shopListFragment =
            TakeoutPlatFragment.newInstance(0, bean.getBid());
          shopListFragment.setShops(listResult.data);
          titles.add(bean.getShop_name());
          fragments.add(shopListFragment);
        }
        // Both adapters must be notified: the navigator builds its tabs from titles and the pager
        // builds its pages from fragments.
        viewPager.getAdapter().notifyDataSetChanged();
        commonNavigator.notifyDataSetChanged();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The size check covers a resume before the shop request returns, when fragments is still
    // empty. It reloads the page the pager shows, which can differ from currentIndex after a
    // swipe.
    if (viewPager.getCurrentItem() >= 0 && fragments.size() > 0) {
      int position = viewPager.getCurrentItem();
      TakeoutPlatFragment fragment = (TakeoutPlatFragment) fragments.get(position);
      fragment.loadShopList();
    }
  }
}
