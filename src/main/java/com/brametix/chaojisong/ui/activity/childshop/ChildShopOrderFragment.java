/*
 * Shows a bound shop's orders split across six status tabs, each one a nested OrderListFragment in
 * a pager under a tab strip. It reads the shop record from its "data" argument and then builds one
 * list page per title. Each page gets the shop's uid and access token, its tab index and a status
 * string. The titles list sets the tab count for both the strip and the pager, and ViewPagerHelper
 * keeps the two in step.
 */
package com.brametix.chaojisong.ui.activity.childshop;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.SearchBindShopInfo;
import com.brametix.chaojisong.ui.activity.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import unnamed.SignUtil;
import androidx.fragment.app.FragmentPagerAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class ChildShopOrderFragment extends Fragment {
    /**
     * Status labels in tab order. Both fragments and the status string array are paired with this
     * list by index.
     */
    List<String> titles;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    CommonNavigator navigator;
    SearchBindShopInfo bindShopInfo;
    List<Fragment> fragments;
    /**
     * Holds the inflated layout, the same view that onCreateView returns.
     */
    View rootView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_childshoporder, null);
        rootView = view;
        // All wiring happens during view creation, so the arguments must already be set when the
        // fragment is shown.
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        // The "data" argument must hold a shop record, because bindShopInfo is dereferenced for
        // every page built below.
        bindShopInfo = (SearchBindShopInfo) getArguments().getSerializable("data");
        magicIndicator = (MagicIndicator) view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        titles = new ArrayList<>();
        titles.add("派单中");
        titles.add("取件中");
        titles.add("送货中");
        titles.add("已完成");
        titles.add("已取消");
        titles.add("待支付");
        navigator = new CommonNavigator(getActivity());
        //平分屏幕计算
        int screenPartWidth = getResources().getDisplayMetrics().widthPixels / 5;
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return  (null == titles)?0:titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FFE94F0F"));
                // The line is 18 wide with radius 1, against 32 with radius 2 in the activity's
                // strip, passed through SignUtil.dp2px.
                indicator.setLineWidth(SignUtil.dp2px(18));
                indicator.setLineHeight(SignUtil.dp2px(2));
                indicator.setRoundRadius(SignUtil.dp2px(1));
                indicator.setMode(2);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                //增加角标的标题

                BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
                // Keeps any badge when the tab is selected; the inner title is what shows the text
                // and colours.
                badgeTitleView.setAutoCancelBadge(false);


                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setTextSize(13);
                titleView.setText(titles.get(position));
                titleView.setNormalColor(Color.parseColor("#FF666666"));
                titleView.setSelectedColor(Color.parseColor("#FFE94F0F"));

                badgeTitleView.setInnerPagerTitleView(titleView);
                titleView.setWidth(screenPartWidth);

                badgeTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final, so tapping title n moves the pager to page n.
                        viewPager.setCurrentItem(position);
                    }
                });
                View badgeView = LayoutInflater.from(context).inflate(R.layout.badge_collection, null);
                View nobindView = badgeView.findViewById(R.id.nobindImageView);
                nobindView.setVisibility(View.GONE);
                return badgeTitleView;
            }
        });
        //将其设置到indicator
        magicIndicator.setNavigator(navigator);

        //更新navigator
        navigator.notifyDataSetChanged();
        fragments = new ArrayList<>();
        // Status strings are paired by index with titles. Tabs 0 to 4 get "1" to "5" and the last
        // tab gets "0". The array must have at least as many entries as titles.
        String[] str = {"1","2","3","4", "5","0"};
        for (int i = 0; i < titles.size(); i++) {
            Fragment fragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            // Every page is flagged as a child listing and carries this shop's own uid and token.
            bundle.putBoolean("isChild",true);
            // Formatting with %s turns whatever getUid returns into its string form.
            bundle.putString("uid",String.format("%s",bindShopInfo.getUid()));
            bundle.putString("token",bindShopInfo.getAccess_token());
            // Each page also receives its tab index i.
            bundle.putInt("index",i);
            bundle.putString("statusStr",str[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Nested pages go through the child fragment manager, so they belong to this fragment and
        // not to the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // Six pages, taken from titles, which the loop above matched one fragment for
                // each.
                return titles.size();
            }
        });
        // Links pager scroll and selection events to the tab strip so the indicator follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        //自己选择是否滑动viewpager 预加载长度
        viewPager.setOffscreenPageLimit(titles.size());
    }
}
