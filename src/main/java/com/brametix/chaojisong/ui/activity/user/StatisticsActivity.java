/*
 * Shows one of three statistics lists (delivery, store or business) for a day or date range. The
 * list is picked by the "type" intent extra. initView reads the type, builds all three adapters
 * over their backing lists, attaches only the matching one and defaults both dates to yesterday.
 * autoRefresh then starts the first load. refresh and loadStatistics send a signed request for the
 * current type, and each callback refills the shared list in place before notifying its adapter.
 * Every date change goes back through refresh, and the adapters read startDate and endDate at bind
 * time to pick single-day or range captions.
 */
package com.brametix.chaojisong.ui.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.StatisticsBusinessBean;
import com.brametix.chaojisong.model.bean.StatisticsExpressBean;
import com.brametix.chaojisong.model.bean.StatisticsShopBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.SignUtil;

public class StatisticsActivity extends BaseActivity {
    /**
     * Values for the "type" extra; they also index tabTitles and pick the adapter and the request
     * branch in loadStatistics.
     */
    public static final int TYPE_EXPRESS = 0;
    public static final int TYPE_SHOP = 1;
    public static final int TYPE_BUSINESS = 2;

    /**
     * Must be 0, 1 or 2: it indexes tabTitles in initView, and any other value would throw there
     * before any request is made.
     */
    int type;
    private Toolbar toolbar;
    private TextView titleName;
    private TextView rightTitleName;
    private ImageView rightButton;
    SmartRefreshLayout refreshLayout;
    /**
     * Backing lists are created once in initView and handed to the adapters, so callbacks must
     * clear and refill these same instances rather than replace them, or the adapters would keep
     * showing the old lists.
     */
    List<StatisticsBusinessBean> businessList;
    List<StatisticsExpressBean.DataBean> expressList;
    BaseQuickAdapter<StatisticsShopBean, BaseViewHolder> shopAdapter;
    BaseQuickAdapter<StatisticsExpressBean.DataBean, BaseViewHolder> expressAdapter;

    List<StatisticsShopBean> shopList;
    private RecyclerView recyclerView;
    BaseQuickAdapter<StatisticsBusinessBean, BaseViewHolder> businessAdapter;
    /**
     * Stored as unpadded "y-m-d" strings; the request signature and the single-day check in the
     * adapters both use these exact strings.
     */
    String startDate, endDate;
    /**
     * Reset by refresh but not otherwise read by the requests.
     */
    int page;
    String[] tabTitles = {"配送统计", "门店统计", "营业统计"};

    /**
     * Every date pick and pull-to-refresh comes through here, so a new load always starts from the
     * first page.
     */
    void refresh() {
        page = 0;
        loadStatistics();
    }

    /**
     * Each branch builds the same parameter string, signs it with SignUtil.md5 and sends it
     * through Rx.request to the endpoint for the current type. Only the branch matching type runs;
     * any other value sends nothing.
     */
    void loadStatistics() {
        // The timestamp is in seconds, and the same value goes into both the signed string and the
        // request, so they match.
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        String version = SignUtil.getVersionName(self);
        if(type == 0){
            // Parameter string that is signed for the request
            String value = String.format("appid=%s&date=%s&end_time=%s&timestamp=%d&uid=%s&version=%s&key=%s", "YOUR_APP_ID", startDate, endDate,
                    timestamp, uid, version, "YOUR_APP_KEY");
            // Parameters in the string are in alphabetical order with key appended last; the
            // request sends the digest together with the same appid, timestamp, uid, dates and
            // version.
            Rx.request(Rx.create().getPersonCount("YOUR_APP_ID", SignUtil.md5(value),
                            timestamp, uid, startDate, endDate, version),
                    new Rx.Callback<Result<StatisticsExpressBean>>() {
                        @Override
                        public void result(boolean error, Result<StatisticsExpressBean> data) {
                            // The spinner is stopped before the error check, so it also stops when
                            // the request fails; on error the previous rows stay on screen.
                            if (refreshLayout != null){
                                refreshLayout.finishRefresh();
                            }
                            if(error){
                                return;
                            }
                            // Cleared before refilling so rows from an earlier date range do not
                            // pile up; a null inner list leaves the view empty rather than
                            // throwing.
                            expressList.clear();
                            List<StatisticsExpressBean.DataBean> dataBeans = data.data.getData();
                            if (dataBeans != null) {
                                expressList.addAll(dataBeans);
                            }
                            expressAdapter.notifyDataSetChanged();
                        }
                    });
        }else if(type == 1){
            // Same signed parameter layout as the delivery branch, sent to the store endpoint.
            String value = String.format("appid=%s&date=%s&end_time=%s&timestamp=%d&uid=%s&version=%s&key=%s", "YOUR_APP_ID", startDate, endDate,
                    timestamp, uid, version, "YOUR_APP_KEY");
            Rx.request(Rx.create().getDoorCount("YOUR_APP_ID", SignUtil.md5(value),
                            timestamp, uid, startDate, endDate, version),
                    new Rx.Callback<Result<List<StatisticsShopBean>>>() {
                        @Override
                        public void result(boolean error, Result<List<StatisticsShopBean>> data) {
                            if (refreshLayout != null){
                                refreshLayout.finishRefresh();
                            }
                            if(error){
                                return;
                            }
                            // The list from the response is copied into shopList, the instance the
                            // adapter already holds.
                            shopList.clear();
                            shopList.addAll(data.data);
                            shopAdapter.notifyDataSetChanged();
                        }
                    });
        }else if(type == 2){
            String value = String.format("appid=%s&date=%s&end_time=%s&timestamp=%d&uid=%s&version=%s&key=%s", "YOUR_APP_ID", startDate, endDate,
                    timestamp, uid, version, "YOUR_APP_KEY");
            // Same signed parameter layout again, sent to the business endpoint.
            Rx.request(Rx.create().getBusinessStaticstics("YOUR_APP_ID", SignUtil.md5(value),
                            timestamp, uid, startDate, endDate, version),
                    new Rx.Callback<Result<List<StatisticsBusinessBean>>>() {
                        @Override
                        public void result(boolean error, Result<List<StatisticsBusinessBean>> data) {
                            if (refreshLayout != null){
                                refreshLayout.finishRefresh();
                            }
                            if(error){
                                return;
                            }
                            // A null or empty response leaves the list cleared, so the adapter
                            // shows no rows.
                            businessList.clear();
                            if(data.data != null && data.data.size() > 0){
                                // Entries with from_type 4 are not shown
                                for (StatisticsBusinessBean datum : data.data) {
                                    if(datum.getFrom_type() != 4){
                                        businessList.add(datum);
                                    }
                                }
                            }

                            businessAdapter.notifyDataSetChanged();
                        }
                    });
        }

    }

    /**
     * Supplies the layout that BaseActivity inflates; the view ids used in initView must exist in
     * it.
     */
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    protected void initView() {
        // Lists are created before the adapters that wrap them and before any callback can touch
        // them.
        businessList = new ArrayList<>();
        expressList = new ArrayList<>();
        shopList = new ArrayList<>();

        // Without the extra, the screen falls back to the delivery statistics.
        type = getIntent().getIntExtra("type", TYPE_EXPRESS);

        mToolbar =  findViewById(R.id.head_title_toolbar);
        mTitleName =  findViewById(R.id.head_title_name);
        rightButton =  findViewById(R.id.rightBtn);
        rightTitleName =  findViewById(R.id.head_title_right_name);
        // The toolbar title comes from tabTitles by type, e.g. type 1 gives the second title.
        initToolbar(tabTitles[type]);

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh and autoRefresh both go through refresh, so either one reloads the
        // current type and dates.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        // Load-more is switched off, so the listener below stays registered but is not triggered.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadStatistics();
            }
        });

        // Business rows. The name label is chosen from from_type, and the caption set depends on
        // whether a single day is selected.
        businessAdapter = new BaseQuickAdapter<StatisticsBusinessBean, BaseViewHolder>(R.layout.item_statistics_business, businessList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, StatisticsBusinessBean item) {
                // Values of zero or below blank the label. Positive values without a case here,
                // including 4, do not set the label.
                if(item.getFrom_type() > 0){
                    switch (item.getFrom_type()){
                        case 1:
                            holder.setText(R.id.nameLabel, "美团");
                            break;
                        case 2:
                            holder.setText(R.id.nameLabel, "饿了么");
                            break;
                        case 3:
                            holder.setText(R.id.nameLabel, "饿百");
                            holder.setText(R.id.nameLabel, "饿百");
                            break;
                        case 5:
                            holder.setText(R.id.nameLabel, "Excel");
                            break;
                        case 6:
                            holder.setText(R.id.nameLabel, "闪购");
                            break;
                        case 7:
                            holder.setText(R.id.nameLabel, "抖音");
                            break;
                        case 8:
                            holder.setText(R.id.nameLabel, "京东");
                            break;
                        case 33:
                            holder.setText(R.id.nameLabel, "饿百");
                            break;
                        case 4:
                        default:
                            break;
                    }
                }else {
                    holder.setText(R.id.nameLabel, "");

                }

                // The start and end strings are compared as text, so the same picked day on both
                // sides gives equal strings. In that case the month block is shown and the day
                // captions are used; otherwise it is hidden and the generic captions are used.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && startDate.equals(endDate)) {
                    holder.setVisible(R.id.ll_month_content, true);
                    holder.setText(R.id.tv_order_title, "当日订单");
                    holder.setText(R.id.tv_order_income_title, "当日收入");
                } else {
                    holder.setVisible(R.id.ll_month_content, false);
                    holder.setText(R.id.tv_order_title, "订单数量");
                    holder.setText(R.id.tv_order_income_title, "订单收入");
                }

                // Counts are numeric and are turned into strings by concatenation. The money
                // fields are passed through as they arrive.
                holder.setText(R.id.dayNumLabel, item.getDate_order() + "");

                holder.setText(R.id.dayMoneyLabel, item.getDate_order_money());
                holder.setText(R.id.monthNumLabel, item.getMonth_order() + "");
                holder.setText(R.id.monthMoneyLabel, item.getMonth_order_money());

            }
        };

        // Delivery rows. Each row shows a name, an optional platform badge and the figures from
        // its first result item.
        expressAdapter = new BaseQuickAdapter<StatisticsExpressBean.DataBean, BaseViewHolder>(R.layout.item_statistics_express, expressList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, StatisticsExpressBean.DataBean item) {
                holder.setText(R.id.nameLabel, item.getName());
                // The badge view is fetched directly because its visibility is toggled as well as
                // its text.
                SuperTextView platformNameLabel = (SuperTextView) holder.getView(R.id.platformNameLabel);
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && startDate.equals(endDate)) {
                    holder.setText(R.id.order_title, "今日发单");
                } else {
                    holder.setText(R.id.order_title, "发单数量");
                }

                // A type of zero or below hides the badge completely (GONE), so it takes no space.
                // Positive types make it visible even when no case sets its text.
                if (item.getType() > 0) {
                    platformNameLabel.setVisibility(View.VISIBLE);
                    switch (item.getType()) {
                        case 1:
                            platformNameLabel.setText("美团");
                            break;
                        case 2:
                            platformNameLabel.setText("饿了么");
                            break;
                        case 3:
                            platformNameLabel.setText("饿百");
                            platformNameLabel.setText("饿百");
                            break;
                        case 5:
                            platformNameLabel.setText("Excel");
                            break;
                        case 6:
                            platformNameLabel.setText("闪购");
                            break;
                        case 7:
                            platformNameLabel.setText("抖音");
                            break;
                        case 8:
                            platformNameLabel.setText("京东");
                            break;
                        case 33:
                            platformNameLabel.setText("饿百");
                            break;
                        default:
                            break;
                    }
                } else {
                    platformNameLabel.setText("");
                    platformNameLabel.setVisibility(View.GONE);
                }
                // Only the first result item is shown. A null or empty list fills every figure
                // with "0" so recycled rows do not show stale numbers.
                List<StatisticsExpressBean.ResItem> res = item.getRes();
                if (res != null && res.size() > 0) {
                    StatisticsExpressBean.ResItem resItem = res.get(0);
                    holder.setText(R.id.dayNumLabel, resItem.getNum() + "");
                    holder.setText(R.id.expressFeeLabel, resItem.getMoney());
                    holder.setText(R.id.feeLabel, resItem.getTips());
                    // Price and total are formatted to two decimals in the default locale, e.g.
                    // 3.5 is shown as "3.50".
                    holder.setText(R.id.priceLabel, String.format("%.2f", resItem.getPrice()));
                    holder.setText(R.id.totalLabel, String.format("%.2f", resItem.getAll_money()));
                } else {
                    holder.setText(R.id.dayNumLabel, "0");
                    holder.setText(R.id.expressFeeLabel, "0");
                    holder.setText(R.id.feeLabel, "0");
                    holder.setText(R.id.priceLabel, "0");
                    holder.setText(R.id.totalLabel, "0");
                }

            }
        };

        // Store rows map each field straight onto a label. Only income is reformatted, to two
        // decimals.
        shopAdapter = new BaseQuickAdapter<StatisticsShopBean, BaseViewHolder>(R.layout.item_statistics_shop, shopList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, StatisticsShopBean item) {
                holder.setText(R.id.nameLabel, item.getShop_name());
                holder.setText(R.id.invalidLabel, item.getInvalid_num() + "");
                holder.setText(R.id.validOrderLabel, item.getNum() + "");
                holder.setText(R.id.yyeLabel, item.getMoney());
                holder.setText(R.id.moneyLabel, String.format("%.2f", item.getIncome()));

            }
        };
        // Only one adapter is attached. The other two are built but their lists stay empty,
        // because loadStatistics fills only the list for the current type.
        if(type == 0){
            recyclerView.setAdapter(expressAdapter);
        }else  if(type == 1){
            recyclerView.setAdapter(shopAdapter);
        }else  if(type == 2){
            recyclerView.setAdapter(businessAdapter);
        }

        TextView startDateTv = findView(R.id.dateBtn);
        // Both dates default to yesterday
        Calendar instance = Calendar.getInstance();
        // The month from Calendar is zero-based, hence the +1 below. Moving one day back also
        // rolls over month and year boundaries, e.g. from the first of a month to the last day of
        // the previous month.
        instance.add(Calendar.DATE, -1);
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DATE);

        // The "%d" fields are not zero-padded: month index 2 becomes 3 and prints as "3", not
        // "03".
        startDate = String.format("%d-%d-%d", year, month, day);
        startDateTv.setText(startDate);
        // Picking a start date only rewrites startDate and reloads. Nothing keeps it before
        // endDate, so a reversed range is sent as is.
        startDateTv.setOnClickListener(v -> {

            TimePickerView pickerView = new TimePickerBuilder(StatisticsActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    Calendar currentDate = Calendar.getInstance();
                    currentDate.setTime(date);
                    int y = currentDate.get(Calendar.YEAR), m = currentDate.get(Calendar.MONTH) + 1,
                            d = currentDate.get(Calendar.DATE);
                    startDate = String.format("%d-%d-%d", y, m, d);
                    startDateTv.setText(startDate);
                    refresh();
                }
            }).setDate(instance).build();
            // The picker opens on the captured yesterday Calendar each time, not on the currently
            // selected date.
            pickerView.show();

        });

        // End starts equal to start, so the first load is a single-day query and the adapters show
        // the single-day captions.
        endDate = String.format("%d-%d-%d", year, month, day);
        TextView endDateTv = findView(R.id.tv_end_data);
        // startDate is used here because both dates hold the same string at this point.
        endDateTv.setText(startDate);
        // Mirrors the start picker but writes endDate; both pickers reload through refresh.
        endDateTv.setOnClickListener(v -> {

            TimePickerView pickerView = new TimePickerBuilder(StatisticsActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    Calendar currentDate = Calendar.getInstance();
                    currentDate.setTime(date);
                    int y = currentDate.get(Calendar.YEAR), m = currentDate.get(Calendar.MONTH) + 1,
                            d = currentDate.get(Calendar.DATE);
                    endDate = String.format("%d-%d-%d", y, m, d);
                    endDateTv.setText(endDate);
                    refresh();
                }
            }).setDate(instance).build();
            pickerView.show();

        });

        // Called last because the refresh it triggers needs type, the attached adapter and both
        // dates to be set already.
        refreshLayout.autoRefresh();
    }

    /**
     * Loading is started by autoRefresh in initView, so this hook does nothing.
     */
    @Override
    protected void initData() {

    }

    /**
     * All click and refresh listeners are registered in initView, so this hook does nothing.
     */
    @Override
    protected void initListener() {

    }
}
