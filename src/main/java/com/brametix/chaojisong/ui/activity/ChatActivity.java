/*
 * Shows a one-to-one IM chat screen built on JMessageClient: it opens or creates the single
 * conversation named by the intent, lists its messages through ChatMessageAdapter, and sends text,
 * emoticon and image messages from the emoticon keyboard. Incoming, offline, retracted and
 * read-receipt events from the IM client are filtered to this conversation and pushed into the
 * adapter. Long-pressing a message opens a popup with copy, retract or delete actions, depending
 * on content and direction. A presenter request made on open toggles one input view. onResume
 * enters the conversation; onPause and exitChat leave it. onCreate and onDestroy pair the event
 * receiver and proximity-sensor registrations.
 */
package com.brametix.chaojisong.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.brametix.R;
import com.brametix.chaojisong.model.Constants;
import com.brametix.chaojisong.model.bean.TipItem;
import com.brametix.chaojisong.model.bean.TripProcessingBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.utils.PicturePhotoUtil;
import com.brametix.chaojisong.utils.keyboard.XhsEmoticonsKeyBoard;
import com.brametix.chaojisong.utils.keyboard.widget.EmoticonsEditText;
import com.brametix.chaojisong.utils.keyboard.widget.FuncLayout;
import com.brametix.chaojisong.widget.DropDownListView;
import com.brametix.chaojisong.widget.SimpleAppsGridView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils;
import unnamed.VoicePlayer;
import unnamed.ChatMessageAdapter;
import unnamed.HttpHelper;
import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import unnamed.MvpContract;
import unnamed.AppConfig;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.EmoticonClickListener;
import unnamed.ApiRequestPresenter;
import unnamed.EmoticonItem;
import unnamed.KeyboardUtils;
import unnamed.TextItem;
import unnamed.TipPopup2;
import unnamed.EmoticonHelper;

/**
 * Acts as its own sensor listener (forwarded to VoicePlayer), keyboard function-panel listener,
 * toolbar click listener and loading contract for the presenter built in initHttp.
 */
public class ChatActivity extends BaseActivity implements SensorEventListener, FuncLayout.FuncViewListener,
        View.OnClickListener, MvpContract.LoadingContract {
    /**
     * The Message.what code for the delayed pull-to-refresh load; RefreshHandler only acts on this
     * value.
     */
    private static final int REFRESH_LIST_VIEW = 0x1023;
    /**
     * The single conversation with targetId/targetAppKey, fetched or created in initData; sending,
     * deleting, retracting and unread reset all go through it.
     */
    Conversation conversation;
    Window window;
    InputMethodManager inputMethodManager;
    private XhsEmoticonsKeyBoard emoticonsKeyBoard;
    private DropDownListView messageListView;
    private ChatMessageAdapter chatAdapter;
    private String convTitle;
    /**
     * The peer's user name and app key from the intent; the event handlers compare incoming
     * messages against both before touching the adapter.
     */
    private String targetId;
    private String targetAppKey;
    /**
     * targetId with the environment prefix's length cut off, used as the argument of request 110;
     * stays null when targetId is not longer than the prefix.
     */
    private String targetUserId;
    private UserInfo myInfo;
    private PicturePhotoUtil picturePhotoUtil;
    private Activity activity;
    private LoadingDialog loadingDialog;

    /**
     * Created at construction, so the no-argument Handler binds to the looper of the thread
     * building the activity.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler(this);

    /**
     * Mention recipients for the next text; when non-null, the send button creates the message
     * with this list and then clears it.
     */
    private List<UserInfo> targetUsers;
    private boolean hidePending = false;
    /**
     * One-shot flag: the next sent text goes to all members and the flag is reset right after.
     */
    private boolean atAllMode = false;
    private boolean softInputVisible = false;
    /**
     * Gates the message and offline-message handlers; only matching events are shown while this is
     * true.
     */
    private boolean conversationActive = true;

    private List<UserInfo> atUsers = new ArrayList<>();

    @Override
    public void loading(int what) {

    }

    @Override
    public void requestError(int requestCode, Throwable throwable) {

    }

    /**
     * Handles only request code 110, sent from initData with targetUserId; the response is cast to
     * TripProcessingBean, so other codes must not reach this branch with a different type.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T response) {
        if (requestCode == 110) {
            TripProcessingBean dataBean = (TripProcessingBean) response;
            // A non-null, non-empty data list hides the keyboard's tvInput view; null or empty
            // data shows it again.
            if (dataBean.getData() != null && dataBean.getData().size() > 0) {
                emoticonsKeyBoard.getTvInput().setVisibility(View.GONE);
            } else {
                emoticonsKeyBoard.getTvInput().setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * Static with a weak reference so a pending delayed refresh does not keep a finished activity
     * reachable; if it was collected, handleMessage returns without work.
     */
    private static class RefreshHandler extends Handler {
        private final WeakReference<ChatActivity> activityRef;

        public RefreshHandler(ChatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ChatActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            switch (msg.what) {
                case REFRESH_LIST_VIEW:
                    // Loads the older page into the adapter, then closes the drop-down header
                    // before repositioning the list.
                    activity.chatAdapter.loadMoreMessages();
                    activity.messageListView.onDropDownComplete();
                    // When older messages were added, selecting the adapter's offset just below
                    // the header keeps the previously top message in place instead of jumping;
                    // e.g. with 20 older messages loaded the offset row becomes the first under
                    // the header.
                    if (activity.chatAdapter.hasLoadedMore()) {
                        activity.messageListView.setSelectionFromTop(activity.chatAdapter.getOffset(),
                                activity.messageListView.getHeaderHeight());
                        activity.chatAdapter.refreshStartPosition();
                    } else {
                        // No more history: jump to the top row.
                        activity.messageListView.setSelection(0);
                    }
                    // Tells the list the new offset so its next drop-down measures from there.
                    activity.messageListView.setOffset(activity.chatAdapter.getOffset());
                    break;
            }
        }
    }

    /**
     * Handles new messages; the adapter is only touched inside runOnUiThread, so this may be
     * called from a non-UI thread.
     */
    public void onEvent(MessageEvent event) {
        final Message eventMessage = event.getMessage();
        runOnUiThread(new Runnable() {
            public void run() {
                // Only single-chat messages whose sender user name and app key match this screen
                // are shown; group messages and other chats are ignored.
                if (eventMessage.getTargetType() == ConversationType.single) {
                    UserInfo userInfo = (UserInfo) eventMessage.getTargetInfo();
                    String targetID = userInfo.getUserName();
                    String appKey = userInfo.getAppKey();
                    if (conversationActive && targetID.equals(targetId) && appKey.equals(targetAppKey)) {
                        Message msg = chatAdapter.getLastMessage();
                        // If the event's message has the same id as the last listed one, it is
                        // already shown and only needs a redraw; otherwise it is appended as a
                        // received message.
                        if (msg != null && eventMessage.getId() == msg.getId()) {
                            chatAdapter.notifyDataSetChanged();
                        } else {
                            chatAdapter.addReceivedMessage(eventMessage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the listed copy of a message retracted on the other side with its retracted form.
     */
    public void onEventMainThread(MessageRetractEvent event) {
        Message retractedMessage = event.getRetractedMessage();
        chatAdapter.updateRetractedMessage(retractedMessage);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        emoticonsKeyBoard = findView(R.id.ek_bar);
        messageListView = findView(R.id.lv_chat);
    }

    @Override
    protected void initListener() {
        initKeyboard();
        initMessageList();
        mToolbar.setNavigationOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full-screen mode the keyboard widget gets the back key first, so an open panel can
        // close; if it does not consume the event, normal dispatch runs.
        if (KeyboardUtils.isFullScreen(ChatActivity.this)) {
            boolean handled = emoticonsKeyBoard.handleBackKey(event);
            return handled ? handled : super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void initData() {
        activity = ChatActivity.this;
        loadingDialog = new LoadingDialog(ChatActivity.this);
        window = getWindow();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        // The title, target user name and app key all come from intent extras set by the caller.
        convTitle = getIntent().getStringExtra("conv_title");
        mTitleName.setText(convTitle);
        // 从intent中获取传递过来参数
        targetId = getIntent().getStringExtra("targetId");
        targetAppKey = getIntent().getStringExtra("targetAppKey");
        EmoticonHelper.initEmoticonsEditText(emoticonsKeyBoard.getEtChat());
        myInfo = JMessageClient.getMyInfo();

        // The prefix is "dev_work_" (9 chars) in dev builds and "work_" (5 chars) otherwise; e.g.
        // targetId "work_42" gives targetUserId "42". Only the length is removed, the prefix text
        // itself is not compared.
        String devPrefix = AppConfig.IS_DEV ? "dev_" : "";
        String predix = devPrefix + "work_";
        if (targetId.length() > predix.length()) {
            targetUserId = targetId.substring(predix.length());
        }
        // An empty targetId leaves conversation and chatAdapter unset, so everything below that
        // uses them depends on this branch running.
        if (!TextUtils.isEmpty(targetId)) {
            conversationActive = true;
            // Reuses a stored conversation when the client has one; otherwise a new single
            // conversation is created locally.
            conversation = JMessageClient.getSingleConversation(targetId, targetAppKey);
            if (conversation == null) {
                conversation = Conversation.createSingleConversation(targetId, targetAppKey);
            }
            chatAdapter = new ChatMessageAdapter(this, conversation, chatItemListener);
            messageListView.setAdapter(chatAdapter);
            // 注册下拉刷新listener
            messageListView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
                @Override
                public void onDropDown() {
                    // Pulling down delays the page load by one second through RefreshHandler
                    // rather than loading inline.
                    refreshHandler.sendEmptyMessageDelayed(REFRESH_LIST_VIEW, 1000);
                }
            });
            scrollToLastItem(); // 跳转到最后一个Item
            // The loading dialog is only shown when a request will follow; dismissLoading closes
            // it.
            if (!TextUtils.isEmpty(targetUserId)) {
                loadingDialog.setMessage("正在加载，请稍后...").show();
                presenter.dispatchRequest(110, targetUserId);
            }
        }
        // Photos taken or picked by PicturePhotoUtil come back through this callback as files and
        // are sent by sendImageFile.
        picturePhotoUtil = new PicturePhotoUtil(activity, false, false,
                file -> sendImageFile(file));
    }

    /**
     * Handles taps in the emoticon panel: the delete button removes the emoticon before the
     * cursor, big-image emoticons are sent at once as images, and all others insert their text at
     * the cursor.
     */
    private EmoticonClickListener emoticonListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int sysOrCus, boolean isDelBtn) {
            if (isDelBtn) {
                EmoticonHelper.deleteEmoticon(emoticonsKeyBoard.getEtChat());
            } else {
                // A null item is ignored; so is an item whose text is null or empty.
                if (o == null) {
                    return;
                }
                if (sysOrCus == Constants.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof EmoticonItem) {
                        sendImageMessage(((EmoticonItem) o).getIconUri());
                    }
                } else {
                    String content = null;
                    if (o instanceof TextItem) {
                        content = ((TextItem) o).text;
                    } else if (o instanceof EmoticonItem) {
                        content = ((EmoticonItem) o).getContent();
                    }
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Inserts at the selection start, so typing continues after the inserted text;
                    // e.g. with the cursor at 3 in "abcdef" the content lands between "c" and "d".
                    int index = emoticonsKeyBoard.getEtChat().getSelectionStart();
                    Editable editable = emoticonsKeyBoard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };


    private void sendImageMessage(final String imagePath) {
        final String filePath = imagePath.substring(7);
        // Image content is created asynchronously; status 0 means success, and any other status
        // shows the returned description in a toast and creates no message.
        ImageContent.createImageContentAsync(new File(filePath), new ImageContent.CreateImageContentCallback() {
            @Override
            public void gotResult(int status, String desc, ImageContent imageContent) {
                if (status == 0) {
                    // The image content carries an extra string attribute before the message is
                    // created.
                    imageContent.setStringExtra("jiguang", "xiong");
                    Message message = conversation.createSendMessage(imageContent);
                    onMessageCreated(message.getId());
                } else {
                    ToastUtils.show(activity, desc);
                }
            }
        });
    }


    /**
     * Only acts when softInputVisible is set; hides the keyboard through the chat field's window
     * token, clears the flag, then pauses 200 ms before returning to the caller.
     */
    private void hideSoftInput() {
        if (softInputVisible) {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        emoticonsKeyBoard.getEtChat().getWindowToken(), 0);
                softInputVisible = false;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * requestLayout first, then the selection is posted so it runs after the pending layout pass
     * with the list's updated contents.
     */
    private void scrollToBottom() {
        messageListView.requestLayout();
        messageListView.post(new Runnable() {
            @Override
            public void run() {
                messageListView.setSelection(messageListView.getBottom());
            }
        });
    }

    /**
     * Same flow as sendImageMessage but starting from a file, with no extra attribute; a nonzero
     * response code shows the message in a toast.
     */
    private void sendImageFile(final File file) {
        ImageContent.createImageContentAsync(file, new ImageContent.CreateImageContentCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, ImageContent imageContent) {
                if (responseCode == 0) {
                    Message message = conversation.createSendMessage(imageContent);
                    onMessageCreated(message.getId());
                } else {
                    ToastUtils.show(activity, responseMessage);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the system back callback and onKeyDown end in exitChat, so leaving always resets
        // the unread count and leaves the conversation.
        super.onBackPressed();
        exitChat();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // View.NO_ID matches a view without an id. initListener registers this listener on the
            // toolbar navigation button.
            case View.NO_ID:
                exitChat();
                break;
        }
    }

    /**
     * Order matters: the unread count is cleared on the conversation still open, the keyboard is
     * hidden while the window exists, then the client leaves the conversation before the activity
     * finishes.
     */
    private void exitChat() {
        conversation.resetUnreadCount();
        hideSoftInput();
        JMessageClient.exitConversation();
        finish();
    }

    @Override
    public void onFuncClose() {

    }

    @Override
    public void onFuncPop(int height) {
        // When a keyboard function panel opens, the list scrolls to its bottom so the latest
        // messages stay visible above the panel.
        scrollToBottom();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void dismissLoading() {
        // Closes the dialog shown in initData before request 110.
        loadingDialog.dismiss();
    }

    /**
     * Adds the newly created message to the adapter by id and scrolls to the end; the two
     * image-sending paths end here.
     */
    final void onMessageCreated(int msgId) {
        chatAdapter.addSentMessageById(msgId);
        scrollToLastItem();
    }

    /**
     * Builds a long-press popup whose items depend on content and direction: text with a
     * businessCard extra offers delete (received) or retract and delete (sent); other text adds
     * copy in front; non-text offers delete or retract and delete. The click handler branches on
     * item position, so item order and position checks must change together.
     */
    private ChatMessageAdapter.ItemClickListener chatItemListener = new ChatMessageAdapter.ItemClickListener() {
        @Override
        public void onItemLongClick(int listPosition, View view) {
            final Message message = chatAdapter.getMessage(listPosition);
            // A position without a message (for example a header row) opens no menu.
            if (message == null) {
                return;
            }
            if (message.getContentType() == ContentType.text) {
                if (((TextContent) message.getContent()).getStringExtra("businessCard") != null) {
                    if (message.getDirect() == MessageDirect.receive) {
                        // 计算弹出上下文菜单的坐标
                        int location[] = new int[2];
                        view.getLocationOnScreen(location);
                        float x = location[0], y = location[1];
                        // The popup is anchored at the horizontal center and bottom edge of the
                        // pressed row; e.g. a row at (100, 400) with width 300 and height 80
                        // anchors at (250, 480).
                        new TipPopup2.Builder(ChatActivity.this, findView(R.id.rlyt_chat), (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                                .addItem(new TipItem("删除"))
                                .setListener(new TipPopup2.ItemClickListener() {
                                    @Override
                                    public void onItemClick(String item, int position) {
                                        // Deletes from local storage first, then removes the row
                                        // from the adapter so the list matches.
                                        conversation.deleteMessage(message.getId());
                                        chatAdapter.removeMessage(message);
                                    }

                                    @Override
                                    public void dismiss() {
                                    }
                                })
                                .build();
                    } else {
                        // 计算弹出上下文菜单的坐标
                        int location[] = new int[2];
                        view.getLocationOnScreen(location);
                        float x = location[0], y = location[1];
                        new TipPopup2.Builder(ChatActivity.this, findView(R.id.rlyt_chat), (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                                .addItem(new TipItem("撤回"))
                                .addItem(new TipItem("删除"))
                                .setListener(new TipPopup2.ItemClickListener() {
                                    @Override
                                    public void onItemClick(String item, int position) {
                                        if (position == 0) {
                                            // Retraction is asynchronous: code 855001 shows a
                                            // toast that the message was sent too long ago to
                                            // retract, 0 updates the row to its retracted form,
                                            // and any other code does nothing visible.
                                            conversation.retractMessage(message, new BasicCallback() {
                                                @Override
                                                public void gotResult(int responseCode, String responseMessage) {
                                                    if (responseCode == 855001) {
                                                        Toast.makeText(ChatActivity.this, "发送时间过长，不能撤回", Toast.LENGTH_SHORT).show();
                                                    } else if (responseCode == 0) {
                                                        chatAdapter.updateRetractedMessage(message);
                                                    }
                                                }
                                            });
                                        } else {
                                            conversation.deleteMessage(message.getId());
                                            chatAdapter.removeMessage(message);
                                        }
                                    }

                                    @Override
                                    public void dismiss() {
                                    }
                                })
                                .build();
                    }
                } else {
                    if (message.getDirect() == MessageDirect.receive) {
                        // 计算弹出上下文菜单的坐标
                        int location[] = new int[2];
                        view.getLocationOnScreen(location);
                        float x = location[0], y = location[1];
                        new TipPopup2.Builder(ChatActivity.this, findView(R.id.rlyt_chat), (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                                .addItem(new TipItem("复制"))
                                .addItem(new TipItem("删除"))
                                .setListener(new TipPopup2.ItemClickListener() {
                                    @Override
                                    public void onItemClick(String item, int position) {
                                        if (position == 0) {
                                            if (message.getContentType() == ContentType.text) {
                                                // Copies the plain text into the system clipboard
                                                // and confirms with a toast; the else toast says
                                                // only text can be copied.
                                                String contentStr = ((TextContent) message.getContent()).getText();
                                                ClipboardManager clipboard =
                                                        (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                                                ClipData clip = ClipData.newPlainText("Simple text", contentStr);
                                                clipboard.setPrimaryClip(clip);
                                                Toast toast = Toast.makeText(ChatActivity.this, "已复制", Toast.LENGTH_SHORT);
                                                toast.show();
                                            } else {
                                                Toast toast = Toast.makeText(ChatActivity.this, "只支持复制文字", Toast.LENGTH_SHORT);
                                                toast.show();
                                            }
                                        } else {
                                            conversation.deleteMessage(message.getId());
                                            chatAdapter.removeMessage(message);
                                        }
                                    }

                                    @Override
                                    public void dismiss() {
                                    }
                                })
                                .build();
                    } else {
                        // 计算弹出上下文菜单的坐标
                        int location[] = new int[2];
                        view.getLocationOnScreen(location);
                        float x = location[0], y = location[1];
                        // Sent plain text offers copy, retract and delete, so positions 0, 1 and 2
                        // map to those in that order below.
                        new TipPopup2.Builder(ChatActivity.this, findView(R.id.rlyt_chat), (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                                .addItem(new TipItem("复制"))
                                .addItem(new TipItem("撤回"))
                                .addItem(new TipItem("删除"))
                                .setListener(new TipPopup2.ItemClickListener() {
                                    @Override
                                    public void onItemClick(String item, int position) {
                                        if (position == 0) {
                                            if (message.getContentType() == ContentType.text) {
                                                String contentStr = ((TextContent) message.getContent()).getText();
                                                ClipboardManager clipboard =
                                                        (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                                                ClipData clip = ClipData.newPlainText("Simple text", contentStr);
                                                clipboard.setPrimaryClip(clip);
                                                Toast toast = Toast.makeText(ChatActivity.this, "已复制", Toast.LENGTH_SHORT);
                                                toast.show();
                                            } else {
                                                Toast toast = Toast.makeText(ChatActivity.this, "只支持复制文字", Toast.LENGTH_SHORT);
                                                toast.show();
                                            }
                                        } else if (position == 1) {
                                            conversation.retractMessage(message, new BasicCallback() {
                                                @Override
                                                public void gotResult(int responseCode, String responseMessage) {
                                                    if (responseCode == 855001) {
                                                        Toast.makeText(ChatActivity.this, "发送时间过长，不能撤回", Toast.LENGTH_SHORT).show();
                                                    } else if (responseCode == 0) {
                                                        chatAdapter.updateRetractedMessage(message);
                                                    }
                                                }
                                            });
                                        } else {
                                            conversation.deleteMessage(message.getId());
                                            chatAdapter.removeMessage(message);
                                        }
                                    }

                                    @Override
                                    public void dismiss() {
                                    }
                                })
                                .build();
                    }
                }
            } else {
                // Non-text messages (images, voice and others) never offer copy.
                if (message.getDirect() == MessageDirect.receive) {
                    // 计算弹出上下文菜单的坐标
                    int location[] = new int[2];
                    view.getLocationOnScreen(location);
                    float x = location[0], y = location[1];
                    new TipPopup2.Builder(ChatActivity.this, findView(R.id.rlyt_chat), (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                            .addItem(new TipItem("删除"))
                            .setListener(new TipPopup2.ItemClickListener() {
                                @Override
                                public void onItemClick(String item, int position) {
                                    conversation.deleteMessage(message.getId());
                                    chatAdapter.removeMessage(message);
                                }

                                @Override
                                public void dismiss() {
                                }
                            })
                            .build();
                } else {
                    // 计算弹出上下文菜单的坐标
                    int location[] = new int[2];
                    view.getLocationOnScreen(location);
                    float x = location[0], y = location[1];
                    new TipPopup2.Builder(ChatActivity.this, findView(R.id.rlyt_chat), (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                            .addItem(new TipItem("撤回"))
                            .addItem(new TipItem("删除"))
                            .setListener(new TipPopup2.ItemClickListener() {
                                @Override
                                public void onItemClick(String item, int position) {
                                    if (position == 0) {
                                        conversation.retractMessage(message, new BasicCallback() {
                                            @Override
                                            public void gotResult(int responseCode, String responseMessage) {
                                                if (responseCode == 855001) {
                                                    Toast.makeText(ChatActivity.this, "发送时间过长，不能撤回", Toast.LENGTH_SHORT).show();
                                                } else if (responseCode == 0) {
                                                    chatAdapter.updateRetractedMessage(message);
                                                }
                                            }
                                        });
                                    } else {
                                        conversation.deleteMessage(message.getId());
                                        chatAdapter.removeMessage(message);
                                    }
                                }

                                @Override
                                public void dismiss() {
                                }
                            })
                            .build();
                }
            }
        }
    };

    /**
     * Wires the emoticon keyboard: emoticon adapter and panel listener, the media panel for photo
     * and image picking, auto-scroll when the input grows, the send button and the voice/text
     * toggle.
     */
    private void initKeyboard() {
        // 更新表情界面
        emoticonsKeyBoard.setAdapter(EmoticonHelper.getEmoticonsAdapter(this, emoticonListener));
        emoticonsKeyBoard.addFuncChangeListener(this);

        //新建多媒体界面
        SimpleAppsGridView appsGridView = new SimpleAppsGridView(this, new SimpleAppsGridView.OnAppItemClickListener() {
            @Override
            public void onPhotoSelected() {
                // Permissions are only checked, not requested; if any of camera, storage or audio
                // is missing the user is told to enable them in app settings and no capture
                // starts.
                if ((ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
                    picturePhotoUtil.takePhoto();
                } else {
                    Toast.makeText(ChatActivity.this, "请在应用管理中打开“相机,读写存储,录音”访问权限！",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCameraSelected() {
                // Picking an image only needs storage permission.
                if ((ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    picturePhotoUtil.pickImage();
                } else {
                    Toast.makeText(ChatActivity.this, "请在应用管理中打开“读写存储”访问权限！",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        emoticonsKeyBoard.setMultimediaView(appsGridView);

        // A growing or shrinking input box changes the list's visible height, so the list
        // re-scrolls to keep the last message in view.
        emoticonsKeyBoard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });

        // 绑定发送按钮
        emoticonsKeyBoard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = emoticonsKeyBoard.getEtChat().getText().toString();
                scrollToBottom();
                // An empty field returns before the input is cleared and before the mention lists
                // are reset.
                if (content.equals("")) {
                    return;
                } else {
                    TextContent textContent = new TextContent(content);
                    Message textMessage;
                    // At-all takes priority over targeted mentions; a plain message is created
                    // only when neither is set.
                    if (atAllMode) {
                        textMessage = conversation.createSendMessageAtAllMember(textContent, null);
                        atAllMode = false;
                    } else if (targetUsers != null) {
                        textMessage = conversation.createSendMessage(textContent, targetUsers, null);
                    } else {
                        textMessage = conversation.createSendMessage(textContent);
                    }
                    MessageSendingOptions mOptions = new MessageSendingOptions();
                    // Every text asks for read receipts; the counts arrive later through the
                    // MessageReceiptStatusChangeEvent handler.
                    mOptions.setNeedReadReceipt(true);
                    JMessageClient.sendMessage(textMessage, mOptions);
                    // The message is added to the list right after sendMessage is called, without
                    // waiting for the send result.
                    chatAdapter.addSentMessage(textMessage);
                }
                // Resets the input and mention state so they apply to one message only.
                emoticonsKeyBoard.getEtChat().setText("");
                if (targetUsers != null) {
                    targetUsers.clear();
                }
                if (atUsers != null) {
                    atUsers.clear();
                }
            }
        });
        emoticonsKeyBoard.getVoiceOrText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_voice_or_text) {
                    emoticonsKeyBoard.toggleVoiceText();
                    // Rebinds the voice button to the current conversation and adapter on each
                    // toggle so recorded voice messages go to this chat.
                    emoticonsKeyBoard.getBtnVoice().bindConversation(conversation, chatAdapter, ChatActivity.this);
                }
            }
        });
    }

    /**
     * A finger-driven scroll of the message list closes the keyboard and all panels; fling and
     * idle states leave them as they are.
     */
    private void initMessageList() {
        messageListView.setAdapter(chatAdapter);
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        emoticonsKeyBoard.hideAllPanels();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * Each receipt meta carries a server message id and how many recipients have not read it yet;
     * the adapter updates the matching row.
     */
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        for (MessageReceiptStatusChangeEvent.MessageReceiptMeta meta : event.getMessageReceiptMetas()) {
            long serverMsgId = meta.getServerMsgId();
            int unReceiptCnt = meta.getUnReceiptCnt();
            chatAdapter.updateUnreceiptCount(serverMsgId, unReceiptCnt);
        }
    }

    /**
     * Clears focus first, then posts the selection so it applies after the adapter's pending
     * changes; the target is the last row, count minus one.
     */
    public void scrollToLastItem() {
        messageListView.clearFocus();
        messageListView.post(new Runnable() {

            @Override
            public void run() {
                messageListView.setSelection(messageListView
                        .getAdapter().getCount() - 1);
            }
        });
    }

    /**
     * Handles a batch of messages delivered after coming back online, with the same single-chat,
     * user-name and app-key filter as the live message handler.
     */
    public void onEvent(OfflineMessageEvent event) {
        Conversation conversation = event.getConversation();
        if (conversation.getType().equals(ConversationType.single)) {
            UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
            String targetID = userInfo.getUserName();
            String appKey = userInfo.getAppKey();
            if (conversationActive && targetID.equals(targetId) && appKey.equals(targetAppKey)) {
                final List<Message> list = event.getOfflineMessageList();
                if (list != null && list.size() > 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // scrollToLastItem only posts its selection, so it takes effect after
                            // addOfflineMessages below has added the batch.
                            scrollToLastItem();
                            chatAdapter.addOfflineMessages(list);
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitChat();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor readings are forwarded to VoicePlayer, which registerSensor in onCreate wires to
        // this listener.
        VoicePlayer.getInstance(ChatActivity.this).onSensorChanged(ChatActivity.this, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the conversation on pause pairs with enterSingleConversation in onResume.
        JMessageClient.exitConversation();
        emoticonsKeyBoard.hideAllPanels();
    }

    @Override
    protected void onResume() {
        // Marks this single conversation as the one being viewed each time the screen returns, and
        // redraws the list for changes made while paused.
        JMessageClient.enterSingleConversation(targetId, targetAppKey);
        chatAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results are forwarded to PicturePhotoUtil, which hands the resulting
        // file to sendImageFile.
        picturePhotoUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for IM events, which route to the onEvent and onEventMainThread
        // methods; onDestroy unregisters it.
        JMessageClient.registerEventReceiver(this);
        VoicePlayer.getInstance(this);
        VoicePlayer.registerSensor(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any voice playback before the sensor and event registrations are removed.
        if (VoicePlayer.getInstance(this).isPlaying()) {
            VoicePlayer.getInstance(this).stop();
        }
        VoicePlayer.getInstance(ChatActivity.this);
        VoicePlayer.unregisterSensor(ChatActivity.this);
        JMessageClient.unRegisterEventReceiver(this);
    }
}
