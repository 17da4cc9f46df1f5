/*
 * Builds a tabbed screen with one printer-list page per shop returned by the shop-info request.
 * initView creates the title list, wires the tab navigator and the ViewPager adapter to read from
 * titles and fragments, and then calls loadShops. The shop callback appends to both lists at the
 * same index and notifies both adapters, so tabs and pages appear together. The pager counts
 * titles but fetches fragments by position, so the two lists must stay the same length and in the
 * same order. initData turns the right toolbar button into a link to a description screen.
 */
package com.brametix.chaojisong.ui.activity.printer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.PriceDescriptionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.fragment.app.FragmentPagerAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import androidx.annotation.NonNull;
import unnamed.SignUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class PrinterHomeActivity extends BaseActivity {
    List<Fragment> fragments;
    List<String> titles;
    private TextView titleView;
    private ImageView rightButton;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    CommonNavigator navigator;

    /**
     * sign is computed over the map before the sign entry is added; on error the method returns
     * and the tabs stay empty.
     */
    void loadShops() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));


        Rx.request(Rx.create().getShopInfo(params), new Rx.Callback<Result<List<Shop>>>() {
            @Override
            public void result(boolean error, Result<List<Shop>> result) {
                if (error) {
                    return;
                } else {

                    // Each shop adds its title and its fragment at the same position, and each
                    // fragment gets index 0 and that shop's bid.
                    for (Shop shop : result.data) {
                        PrinterChildFragment f = PrinterChildFragment.newInstance(0, shop.getBid());

                        titles.add(shop.getShop_name());
                        fragments.add(f);
                    }

                    // Both adapters are notified, since the indicator and the pager each cache
                    // their own count.
                    viewPager.getAdapter().notifyDataSetChanged();
                    navigator.notifyDataSetChanged();
                }
            }
        });
    }

    protected int getActivityLayoutId() {
        return R.layout.activity_printer_home;
    }

    @Override
    protected void initView() {
        titles = new ArrayList<>();

        mToolbar = findViewById(R.id.head_title_toolbar);
        this.initToolbar();
        this.mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        this.titleView = this.findViewById(R.id.head_title_name);
        this.titleView.setText("绑定打印机");
        this.rightButton = this.findViewById(R.id.rightBtn);
        this.indicator = this.findViewById(R.id.indicator);
        this.viewPager = this.findViewById(R.id.viewPager);

        navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titles is null, so no tabs are drawn.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FFE94F0F"));
                indicator.setLineWidth(SignUtil.dp2px(32));
                indicator.setLineHeight(SignUtil.dp2px(3));
                indicator.setRoundRadius(SignUtil.dp2px(2));
                indicator.setMode(2);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView titleContainer = new BadgePagerTitleView(context);
                // Badges stay until removed explicitly instead of clearing on selection.
                titleContainer.setAutoCancelBadge(false);

                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setTextSize(15);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(Color.parseColor("#FF666666"));
                titleView.setSelectedColor(Color.parseColor("#FFE94F0F"));
                titleContainer.setInnerPagerTitleView(titleView);

                // index is the final tab position captured for this title, so a tap selects the
                // matching page.
                titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleContainer;
            }
        });

        this.indicator.setNavigator(this.navigator);

        fragments = new ArrayList<>();

        // Pages come from fragments by position while the count comes from titles.
        this.viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public @NonNull
            Fragment getItem(int index) {
                return fragments.get(index);
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });

        // Keeps the indicator's selection and scroll in step with the ViewPager.
        ViewPagerHelper.bind(this.indicator, viewPager);
        // titles is still empty at this point because shops load afterwards; ViewPager raises any
        // limit below 1 to 1.
        this.viewPager.setOffscreenPageLimit(titles.size());
        loadShops();
    }

    /**
     * Shows the right toolbar button, which is hidden until this runs, and makes it open the
     * description screen.
     */
    protected void initData() {
        this.rightButton.setImageResource(R.drawable.bind_question_whit);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setClickable(true);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrinterHomeActivity.this, PriceDescriptionActivity.class);
                intent.putExtra("type", 149);
                startActivity(intent);
            }
        });
    }

    protected void initListener() {
    }
}
