/*
 * Lists three binding options, fills each option's description from a server article, and on a
 * chosen option requests a signed third-party binding URL, which it opens in X5WebActivity.
 * initData reads the bid and shop_id extras, starts three article requests, then builds the three
 * beans and the adapter. The article callbacks write into those beans and refresh the adapter.
 * Choices reach the activity through BindActionHandler, which calls handleBindAction with the
 * message's arg1 as the option index.
 */
package com.brametix.chaojisong.ui.activity.takeoutplatform;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BindWayBean;
import com.brametix.chaojisong.model.bean.ChoosePlatformBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.brametix.chaojisong.ui.adapter.BindChoosePlatformAdapter;
import com.brametix.chaojisong.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArticleUtil;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.SignUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class BindChoosePlatformActivity extends BaseActivity {

  private TextView titleText;

  XListView listView;

  BindChoosePlatformAdapter adapter;

  /**
   * Read from the "bid" extra, -1 when absent; it is sent as bid in every bind request.
   */
  private int bid;

  CommonNavigator commonNavigator;

  /**
   * Read from the "shop_id" extra; it is left out of the request when null or empty.
   */
  private String shopId;

  /**
   * The list entries are kept as fields so the article callbacks can fill in their content after
   * the list is built.
   */
  ChoosePlatformBean directBean;

  ChoosePlatformBean platformBean;

  ChoosePlatformBean ecoBean;

  ChoosePlatformBean compatBean;


  @Override
  protected int getActivityLayoutId() {
    return R.layout.activity_bind_choose_platform;
  }

  @Override
  protected void initData() {
    bid = getIntent().getIntExtra("bid", -1);
    shopId = getIntent().getStringExtra("shop_id");
    // These requests start before initPlatformList creates the beans and the adapter, and their
    // callbacks read both, so they depend on the responses arriving after initData has finished.
    loadBindArticle(187);
    loadBindArticle(188);
    loadBindArticle(189);
    initPlatformList();
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void initView() {
    mToolbar = (Toolbar) findViewById(R.id.head_title_toolbar);
    initToolbar();
    mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
    titleText = (TextView) findViewById(R.id.head_title_name);
    titleText.setText("绑定外卖平台");
    listView = (XListView) findView(R.id.m_list_view);
  }

  private void initPlatformList() {

    List<ChoosePlatformBean> platfromList = new ArrayList<>();

    directBean = new ChoosePlatformBean();
    directBean.title = "直接绑定";
    directBean.label = "推荐";
    directBean.content = "";
    directBean.btn = "直接绑定";
    directBean.url = "";

    ecoBean = new ChoosePlatformBean();
    ecoBean.title = "非餐饮生态绑定";
    ecoBean.label = "";
    ecoBean.content = "";
    ecoBean.btn = "非餐饮生态绑定";
    ecoBean.url = "";

    compatBean = new ChoosePlatformBean();
    compatBean.title = "兼容绑定";
    compatBean.label = "";
    compatBean.content = "";
    compatBean.btn = "兼容绑定";
    compatBean.url = "";

    // The list holds directBean, ecoBean and compatBean at positions 0, 1 and 2, in that order.
    platfromList.add(directBean);
    platfromList.add(ecoBean);
    platfromList.add(compatBean);
    commonNavigator = new CommonNavigator(this);
    adapter = new BindChoosePlatformAdapter(this, platfromList, new BindActionHandler(this));
    listView.setAdapter(adapter);
    listView.setHeaderDividersEnabled(false);
    listView.setFooterDividersEnabled(false);
    // Pull to refresh is enabled, but onRefresh only calls stopRefresh and reloads nothing;
    // load-more is disabled.
    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(false);
    listView.setXListViewListener(new XListView.XListViewListener() {

      @Override
      public void onRefresh() {
        listView.stopRefresh();
      }

      @Override
      public void onLoadMore() {}
    });
  }


  /**
   * Given to the adapter to carry choices back. It holds the activity only weakly, so a queued
   * message does not keep a finished activity alive, and it drops the message if the activity has
   * already been collected.
   */
  static class BindActionHandler extends Handler {

    private final WeakReference<BindChoosePlatformActivity> activityRef;

    private BindActionHandler(BindChoosePlatformActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      BindChoosePlatformActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      int type = msg.arg1;
      int msg_what = msg.what;
      // Only what == 0 triggers a bind; other message codes are ignored.
      if (msg_what == 0) {
        activity.handleBindAction(type);
      }
    }
  }

  /**
   * Maps the option index to requestBind arguments, and indexes 1 and 2 send the same arguments.
   * Example: index 0 gives type 1 and businessType 1, so the request carries bind_status 0 and
   * businessId 2 with no epoiId.
   */
  private void handleBindAction(int type) {
    switch (type) {
      case 0:
        requestBind(true, 1, 1, null, shopId);
        break;
      case 1:
        requestBind(true, 1, 2, null, shopId);
        break;
      case 2:
        requestBind(true, 1, 2, null, shopId);
        break;
      default:
        break;
    }
  }

  /**
   * Builds the signed parameter map for a bind request and opens the returned third_bind_url in
   * the web activity. A loading dialog covers the request.
   */
  void requestBind(boolean first, int type, int businessType, String epoiId, String shopId) {

    Map<String, Object> params = new HashMap<>();
    params.put("appid", "YOUR_APP_ID");
    // Unix time in seconds.
    params.put("timestamp", System.currentTimeMillis() / 1000L);
    params.put("type", type);
    if (!TextUtils.isEmpty(shopId)) {
      params.put("shop_id", shopId);
    }
    // first selects bind_status 0; otherwise the value is 1.
    params.put("bind_status", first ? 0 : 1);
    params.put("bid", bid);
    params.put("uid", SignUtil.getUid());
    params.put("isurl", 1);
    // businessType 1 maps to businessId 2 and businessType 2 maps to 16; any other value sends no
    // businessId.
    if (businessType == 1) {
      params.put("businessId", 2);
    } else if (businessType == 2) {
      params.put("businessId", 16);
    }
    if (!TextUtils.isEmpty(epoiId)) {
      params.put("epoiId", epoiId);
    }
    params.put("version", SignUtil.getVersionName(this));
    // The MD5 is taken over the joined parameters before sign itself is added, so the signature
    // never covers its own value.
    String signC = SignUtil.joinParams(params);
    signC = SignUtil.md5(signC);
    params.put("sign", signC);
    LoadingDialog loadingDialog = new LoadingDialog(this);
    loadingDialog.show();
    Rx.request(Rx.create().bindELM_MeiTuan_KRY(params), new Rx.Callback<Result<BindWayBean>>() {
      @Override
      public void result(boolean error, Result<BindWayBean> bindWayBeanResult) {
        // Dismissed before the error check, so the dialog also closes when the request fails.
        loadingDialog.dismiss();
        if (error) {
          return;
        }

        try {

          String bindUrl = bindWayBeanResult.data.getThird_bind_url();

          X5WebActivity.start(BindChoosePlatformActivity.this, bindUrl);
        } catch (Exception e) {

        }
      }
    });
  }

  /**
   * Fetches an article by id and stores its extracted content in the matching entry: 187 goes to
   * directBean, 188 to ecoBean and 189 to compatBean. Any other id is fetched but ignored, and an
   * error leaves the entry's content as the empty string set in initPlatformList.
   */
  void loadBindArticle(final int articleId) {
    Map<String, Object> params = new HashMap<>();
    params.put("id", articleId);
    Rx.request(Rx.create().getBindArticle(params), new Rx.Callback<Result<String>>() {
      @Override
      public void result(boolean error, Result<String> stringResult) {
        if (error) {
          return;
        }

        String html = stringResult.data;

        if (articleId == 187) {
          directBean.content = ArticleUtil.getContent(html);
          adapter.notifyDataSetChanged();
        } else if (articleId == 188) {
          ecoBean.content = ArticleUtil.getContent(html);
          adapter.notifyDataSetChanged();
        } else if (articleId == 189) {
          compatBean.content = ArticleUtil.getContent(html);
          adapter.notifyDataSetChanged();
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
