/*
 * Shows a three-tab message screen. Tabs 1 and 3 share one paged list, filled by request 107 and
 * told apart by listMode 0 or 2, while tab 2 shows chat conversations read from JMessageClient.
 * selectTab resets the list and calls autoRefresh, which leads to onRefresh or onLoadMore; these
 * send the user id, listMode and page number, and requestSuccess merges the result and sets the
 * red dots. Each dot compares the newest item's id with the one saved in preferences. Chat events
 * are received between onCreate and onDestroy and reload conversations only while tab 2 is
 * showing.
 */
package com.brametix.chaojisong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.MessageBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequestPresenter;
import unnamed.BaseAdapter2;
import unnamed.ColorUtils;
import unnamed.ConversationAdapter;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.MessageAdapter;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.PreferenceHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ToastUtils;

/**
 * 消息中心: 1.消息列表  2.聊天消息  3.消息列表
 */
public class MessageCenterActivity extends BaseActivity implements BaseAdapter2.OnItemClickListener,
        View.OnClickListener, OnRefreshLoadMoreListener, MvpContract.LoadingContract, ConversationAdapter.OnConversationListener {

    /**
     * Holds 1, 2 or 3; it decides which dot requestSuccess updates and whether onEvent and
     * onResume reload conversations.
     */
    private int currentTab;   //当前选择的tab
    private TextView tabText1, tabText2, tabText3;
    private View tabLine1, tabLine2, tabLine3;
    private ImageView dotView1, dotView2, dotView3;


    private UserInfoBean userInfo;
    private String userLoginData;
    private ConversationAdapter conversationAdapter;
    private MessageAdapter messageAdapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;       //空页面
    private RecyclerView recyclerView;
    /**
     * One-based page sent with request 107: reset to 1 on refresh, raised before each load-more
     * request and lowered again if that request fails.
     */
    private int pageNumber = 1;
    /**
     * The two counts come only from intent extras and only set the starting visibility of dots 1
     * and 3.
     */
    private int dataOneCount = 0;
    private int dataTwoCount = 0;
    /**
     * Shared by tabs 1 and 3: replaced by the first page and appended to by later pages.
     */
    private List<MessageBean.DataBean> messageList;
    /**
     * 0 for tab 1 and 2 for tab 3, and sent as a request parameter; because it starts at 0, the
     * first selectTab(1) does not clear the list.
     */
    private int listMode;   //用于刷新与loadmore时标识
    /**
     * Replaced by the client's list on each load; onConversationDelete removes entries from it by
     * adapter position, so it must match what the adapter shows.
     */
    private List<Conversation> conversations = new ArrayList<>();

    @Override
    public void dismissLoading() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initData() {
        mTitleName.setText("消息中心");
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // Without saved login JSON the screen closes before any list is set up, since onRefresh
        // and onLoadMore need userInfo for the user id.
        userLoginData = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(userLoginData)) {
            ToastUtils.show(this, "用户信息异常");
            finish();
            return;
        } else {
            userInfo = JsonUtils.fromJson(userLoginData, UserInfoBean.class);
        }

        // These are only starting values; the first successful page of each message tab sets the
        // dot again from the saved newest-message id.
        dataOneCount = getIntent().getIntExtra("message_data_one", 0);
        dataTwoCount = getIntent().getIntExtra("message_data_two", 0);
        dotView1.setVisibility(dataOneCount <= 0 ? View.GONE : View.VISIBLE);
        dotView3.setVisibility(dataTwoCount <= 0 ? View.GONE : View.VISIBLE);
        int unReadTotalCount = JMessageClient.getAllUnReadMsgCount();
        dotView2.setVisibility(unReadTotalCount <= 0 ? View.GONE : View.VISIBLE);
        // Both adapters are created here; initListener attaches their click listeners only if both
        // already exist.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(this));
        conversations = new ArrayList<>();
        conversationAdapter = new ConversationAdapter(conversations);
        messageList = new ArrayList<>();
        messageAdapter = new MessageAdapter(messageList);
        // Opening tab 1 calls autoRefresh, which leads to onRefresh and the request for page 1.
        selectTab(1);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        tabText1.setOnClickListener(this);
        tabText2.setOnClickListener(this);
        tabText3.setOnClickListener(this);
        if (conversationAdapter != null && messageAdapter != null) {
            conversationAdapter.setListener(this);
            messageAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    protected void initView() {
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        tabText1 = findView(R.id.tv_btn1);
        tabText2 = findView(R.id.tv_btn2);
        tabText3 = findView(R.id.tv_btn3);
        tabLine1 = findView(R.id.view1);
        tabLine2 = findView(R.id.view2);
        tabLine3 = findView(R.id.view3);

        dotView1 = findView(R.id.iv_dot1);
        dotView2 = findView(R.id.iv_dot2);
        dotView3 = findView(R.id.iv_dot3);
        emptyLayout = findView(R.id.llyt_empty);
        recyclerView = findView(R.id.recyclerview);
        refreshLayout = findView(R.id.refreshLayout);
    }

    @Override
    public void loading(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn1:
                selectTab(1);
                break;
            case R.id.tv_btn2:
                selectTab(2);
                break;
            case R.id.tv_btn3:
                selectTab(3);
                break;
        }
    }

    /**
     * Colours the chosen tab's text and underline, then fits the refresh layout and adapter to
     * that tab. The chat tab turns off refresh and load-more because its data is read from the
     * local client, not paged.
     */
    private void selectTab(int tabPosition) {
        currentTab = tabPosition;
        tabText1.setTextColor(ColorUtils.getColor(tabPosition == 1 ? R.color.color_money_selected : R.color.color_money_normal));
        tabText2.setTextColor(ColorUtils.getColor(tabPosition == 2 ? R.color.color_money_selected : R.color.color_money_normal));
        tabText3.setTextColor(ColorUtils.getColor(tabPosition == 3 ? R.color.color_money_selected : R.color.color_money_normal));

        tabLine1.setBackgroundColor(ColorUtils.getColor(tabPosition == 1 ? R.color.color_money_selected : R.color.color_ffffff));
        tabLine2.setBackgroundColor(ColorUtils.getColor(tabPosition == 2 ? R.color.color_money_selected : R.color.color_ffffff));
        tabLine3.setBackgroundColor(ColorUtils.getColor(tabPosition == 3 ? R.color.color_money_selected : R.color.color_ffffff));

        switch (tabPosition) {
            case 1:     //消息列表 (listMode 0)
                // The list is cleared only when switching between the two message tabs. For
                // example, tab 1 to tab 3 changes listMode from 0 to 2 and empties the list, so
                // tab 1's items are not shown while tab 3 loads.
                if (listMode != 0) {
                    messageList.clear();
                    messageAdapter.setData(messageList);
                    listMode = 0;
                }
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
                recyclerView.setAdapter(messageAdapter);
                messageAdapter.setMode(1);
                refreshLayout.autoRefresh();
                break;
            case 2:     //聊天消息
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableRefresh(false);
                recyclerView.setAdapter(conversationAdapter);
                loadConversations();
                break;
            case 3:     //消息列表 (listMode 2)
                if (listMode != 2) {
                    messageList.clear();
                    messageAdapter.setData(messageList);
                    listMode = 2;
                }
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
                recyclerView.setAdapter(messageAdapter);
                messageAdapter.setMode(2);
                refreshLayout.autoRefresh();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so onEvent is only delivered
        // while this activity exists.
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * Ignored unless the chat tab is showing. The target is cast to UserInfo, which assumes a
     * one-to-one chat, and the list is reloaded only if a single conversation with that sender
     * exists.
     */
    public void onEvent(MessageEvent event) {
        if (currentTab != 2) {
            return;
        }

        cn.jpush.im.android.api.model.Message msg = event.getMessage();
        UserInfo uInfo = (UserInfo) msg.getTargetInfo();
        if (JMessageClient.getSingleConversation(uInfo.getUserName(), uInfo.getAppKey()) == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }

        loadConversations();
    }

    private void loadConversations() {
        // Views are changed inside runOnUiThread, so this method can be called from the event
        // callback as well as from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int unReadTotalCount = JMessageClient.getAllUnReadMsgCount();
                dotView2.setVisibility(unReadTotalCount <= 0 ? View.GONE : View.VISIBLE);
                // A null list shows the empty page, the same as an empty list.
                conversations = JMessageClient.getConversationList();
                if (conversations != null) {
                    conversationAdapter.setData(conversations);
                    if (conversations.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only link types 1 and 3 open a web page with the item's title and link; for other types a
     * click does nothing. mIntent is reused across clicks.
     */
    @Override
    public <T> void onItemClickListner(T data, int position) {
        MessageBean.DataBean dataBean = (MessageBean.DataBean) data;
        int linkType = dataBean.getLink_type();
        if (linkType == 1 || linkType == 3) {
            mIntent.setClass(this, X5WebActivity.class);
            mIntent.putExtra("message_title", dataBean.getTitle());
            mIntent.putExtra("message_url", dataBean.getLink());
            startActivity(mIntent);
        }
    }

    @Override
    public void onConversationDelete(Conversation conversation, int pos) {
        // The conversation is deleted in the client first, then removed from the local list at
        // pos, and the empty page is shown when none are left.
        JMessageClient.deleteSingleConversation(((UserInfo) conversation.getTargetInfo()).getUserName(), ((UserInfo) conversation.getTargetInfo()).getAppKey());

        conversations.remove(pos);
        conversationAdapter.setData(conversations);
        if (conversations.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConversationClick(Conversation conv, int pos) {
        mIntent.setClass(this, ChatActivity.class);
        // The target is cast to UserInfo, so this assumes a one-to-one conversation.
        String targetId = ((UserInfo) conv.getTargetInfo()).getUserName();
        String appKey = ((UserInfo) conv.getTargetInfo()).getAppKey();
        mIntent.putExtra("targetId", targetId);
        mIntent.putExtra("conv_title", conv.getTitle());
        mIntent.putExtra("targetAppKey", appKey);
        startActivity(mIntent);
    }

    /**
     * Handles only request 107. Page 1 replaces the list and sets the tab's dot; later pages
     * append results or stop loading more.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T result) {
        if (requestCode == 107) {
            MessageBean messageBean = (MessageBean) result;
            if (pageNumber == 1) {
                refreshLayout.finishRefresh();
                messageList = messageBean.getData();
                if (messageList.size() > 0) {
                    // The dot shows when the newest item (index 0) differs from the saved one.
                    // Example: saved id 5 and newest id 7 saves 7 and shows the dot; the next
                    // refresh finds 7 again and hides it. With nothing saved yet, the item is
                    // saved and the dot is shown.
                    MessageBean.DataBean dataBean = messageList.get(0);
                    if (currentTab == 1) {
                        String meMessage = (String) PreferenceHelper.get("message_data_one", "");
                        if (TextUtils.isEmpty(meMessage)) {
                            PreferenceHelper.put("message_data_one", JsonUtils.toJson(dataBean));
                            dotView1.setVisibility(View.VISIBLE);
                        } else {
                            MessageBean.DataBean dataBean1 = JsonUtils.fromJson(meMessage, MessageBean.DataBean.class);
                            if (dataBean.getId() != dataBean1.getId()) {
                                PreferenceHelper.put("message_data_one", JsonUtils.toJson(dataBean));
                            }
                            dotView1.setVisibility(dataBean.getId() == dataBean1.getId() ? View.GONE : View.VISIBLE);
                        }
                    } else if (currentTab == 3) {
                        String systemMessage = (String) PreferenceHelper.get("message_data_two", "");
                        if (TextUtils.isEmpty(systemMessage)) {
                            PreferenceHelper.put("message_data_two", JsonUtils.toJson(dataBean));
                            dotView3.setVisibility(View.VISIBLE);
                        } else {
                            MessageBean.DataBean dataBean1 = JsonUtils.fromJson(systemMessage, MessageBean.DataBean.class);
                            if (dataBean.getId() != dataBean1.getId()) {
                                PreferenceHelper.put("message_data_two", JsonUtils.toJson(dataBean));
                            }
                            dotView3.setVisibility(dataBean.getId() == dataBean1.getId() ? View.GONE : View.VISIBLE);
                        }
                    }
                } else {
                    // An empty first page hides the current tab's dot.
                    if (currentTab == 1) {
                        dotView1.setVisibility(View.GONE);
                    } else if (currentTab == 3) {
                        dotView3.setVisibility(View.GONE);
                    }
                }
                // Load-more is turned back on only when the first page is full, for example
                // per_page 10 with 10 items; this undoes an earlier stop at the last page.
                if (messageBean.getPer_page() == messageList.size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
            } else {
                refreshLayout.finishLoadMore();
                // An empty later page means the end: a toast is shown and load-more is turned off,
                // and pageNumber keeps its raised value.
                if (messageBean.getData().size() == 0) {
                    ToastUtils.show(this, R.string.the_last_page);
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    messageList.addAll(messageBean.getData());
                }
            }
            // Both paths then refresh the adapter and switch between the list and the empty page.
            messageAdapter.setData(messageList);
            if (messageList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestError(int requestCode, Throwable throwable) {
        // A failed first page marks the refresh failed. A failed later page lowers pageNumber, so
        // the next load-more asks for the same page again.
        if (pageNumber == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            pageNumber--;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: after page 2 has loaded, this asks for page 3; all arguments are sent as
        // strings.
        pageNumber = pageNumber + 1;
        presenter.dispatchRequest(107,
                userInfo.getId()+"", listMode+"", pageNumber+"");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNumber = 1;
        presenter.dispatchRequest(107,
                userInfo.getId()+"", listMode+"", pageNumber+"");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads conversations and dot 2 from the client each time the screen returns to the
        // front on the chat tab.
        if (currentTab == 2) {
            loadConversations();
        }
    }
}
