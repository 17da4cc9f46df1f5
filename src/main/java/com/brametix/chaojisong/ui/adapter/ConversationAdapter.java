package com.brametix.chaojisong.ui.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.brametix.R;
import com.brametix.chaojisong.ui.BaseExceptionTagAdapter;
import com.brametix.chaojisong.utils.ChatTimeFormatter;
import com.brametix.chaojisong.utils.ConversationSettings;
import unnamed.ImageLoader2;
import com.brametix.chaojisong.widget.SwipeItemLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 消息Item的adapter
 */
public class ConversationAdapter extends BaseExceptionTagAdapter<Conversation> {
    /**
     * Message code for the delayed list refresh; only RefreshHandler acts on it.
     */
    private static final int REFRESH_MSG = 50344755;
    private OnConversationActionListener listener;
    /**
     * The handler is created with the no-argument Handler constructor, so it posts to the Looper
     * of the thread that builds the adapter, which must therefore have one.
     */
    private RefreshHandler handler = new RefreshHandler(this);

    public ConversationAdapter(List<Conversation> data) {
        super(data);
    }

    public void setListener(OnConversationActionListener listener) {
        this.listener = listener;
    }


    public interface OnConversationActionListener {
        void onItemClick(Conversation conversation, int position);
        void onDeleteClick(Conversation conversation, int position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_jmessage_layout;
    }

    /**
     * Matches by conversation id. An entry already in the list with a non-empty extra keeps its
     * place and only gets a refresh; otherwise the old entry is taken out and the conversation is
     * reinserted by latest-message time.
     */
    public void updateConversation(Conversation conversation) {
        boolean isSame = false;
        Conversation conv = null;
        for (Conversation conversation2 : data) {
            if (conversation.getId().equals(conversation2.getId())) {
                isSame = true;
                conv = conversation2;
                break;
            }
        }
        if (isSame) {
            if (!TextUtils.isEmpty(conversation.getExtra())) {
                handler.sendEmptyMessageDelayed(REFRESH_MSG, 200);
                return;
            }
            // Removing before reinserting keeps each id in the list only once.
            data.remove(conv);
        }
        if (data.size() != 0) {
            // 按最新消息时间从后往前查找插入位置
            int posi = 0;
            // Scans from the end down to getTopCount(), so the first getTopCount() entries are
            // never passed. Example with top count 1 and [P, A(30), B(10)]: a new time of 20 beats
            // B but not A, so it goes in at index 2.
            for (int i = data.size(); i > ConversationSettings.getTopCount(); i--) {
                // A missing latest message on either side does not stop the scan.
                if (conversation.getLatestMessage() != null && data.get(i - 1).getLatestMessage() != null) {
                    if (conversation.getLatestMessage().getCreateTime() > data.get(i - 1).getLatestMessage().getCreateTime()) {
                        posi = i - 1;
                    } else {
                        posi = i;
                        break;
                    }
                } else {
                    posi = i;
                }
            }
            data.add(posi, conversation);
        } else {
            data.add(conversation);
        }
        // Each call posts its own delayed message, and they are not merged, so quick successive
        // updates each cause a full notifyDataSetChanged.
        handler.sendEmptyMessageDelayed(REFRESH_MSG, 200);
    }

    @Override
    protected void convert(BaseExceptionTagAdapter<Conversation>.BaseViewHolder holder, int position, Conversation t) {
        // The listener must be set before any row is clicked, because it is called without a null
        // check.
        holder.getView(R.id.llyt_message).setOnClickListener(view -> listener.onItemClick(t, position));
        SwipeItemLayout swipeLayout = (SwipeItemLayout) holder.getView(R.id.swipe_layout);
        holder.getView(R.id.tv_del).setOnClickListener(view -> {
            // The row is closed before deleting so it does not stay swiped open.
            swipeLayout.close();
            listener.onDeleteClick(t, position);
        });

        ImageView header = (ImageView) holder.getView(R.id.iv_header);
        TextView name = (TextView) holder.getView(R.id.tv_name);
        TextView time = (TextView) holder.getView(R.id.tv_time);
        TextView content = (TextView) holder.getView(R.id.tv_text);
        TextView unread = (TextView) holder.getView(R.id.tv_num);
        name.setText(t.getTitle());
        UserInfo userInfo = (UserInfo) t.getTargetInfo();
        if (userInfo != null) {
            String imageUrl = userInfo.getAvatar();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Avatar values containing "http" are loaded as URLs. Other values are fetched
                // through the JMessage SDK and shown as a circle.
                if (imageUrl.contains("http")) {
                    ImageLoader2.getInstance();
                    ImageLoader2.loadImage(context, imageUrl, header, R.drawable.default_avatar);
                } else {
                    userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                        @Override
                        public void gotResult(int status, String desc, Bitmap bitmap) {
                            // A status of 0 means the bitmap was fetched. Any other status shows
                            // the default avatar.
                            if (status == 0) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                circularBitmapDrawable.setCircular(true);
                                header.setImageDrawable(circularBitmapDrawable);
                            } else {
                                header.setImageResource(R.drawable.default_avatar);
                            }
                        }
                    });
                }
            } else {
                header.setImageResource(R.drawable.default_avatar);
            }
        } else {
            header.setImageResource(R.drawable.default_avatar);
        }
        // Counts from 100 upwards show as "99+", so 150 displays "99+".
        if (t.getUnReadMsgCnt() > 0) {
            unread.setVisibility(View.GONE);
            if (t.getType().equals(ConversationType.single)) {
                if (userInfo != null && userInfo.getNoDisturb() == 1) {
                    unread.setVisibility(View.VISIBLE);
                } else {
                    unread.setVisibility(View.VISIBLE);
                }
                if (t.getUnReadMsgCnt() < 100) {
                    unread.setText(String.valueOf(t.getUnReadMsgCnt()));
                } else {
                    unread.setText("99+");
                }
            }
        } else {
            unread.setVisibility(View.GONE);
        }
        Message latestMsg = t.getLatestMessage();
        if (latestMsg != null) {
            ChatTimeFormatter formatter = new ChatTimeFormatter(context, latestMsg.getCreateTime());
            time.setText(formatter.formatDateLabel());
            String latestText = "";
            // Non-text content types are mapped to type labels. Every other type is read as
            // TextContent.
            switch (latestMsg.getContentType()) {
                case location:
                case file:
                case image:
                case voice:
                case custom:
                case video:
                case eventNotification:
                case prompt:
                    switch (latestMsg.getContentType()) {
                        case image:
                            latestText = context.getString(R.string.type_picture);
                            break;
                        case voice:
                            latestText = context.getString(R.string.type_voice);
                            break;
                        case location:
                            latestText = context.getString(R.string.type_location);
                            break;
                        case file:
                            // A file that carries a "video" string extra is labelled as a small
                            // video.
                            String fileTxt = latestMsg.getContent().getStringExtra("video");
                            if (!TextUtils.isEmpty(fileTxt)) {
                                latestText = context.getString(R.string.type_smallvideo);
                            } else {
                                latestText = context.getString(R.string.type_file);
                            }
                            break;
                        case video:
                            latestText = context.getString(R.string.type_video);
                            break;
                        case eventNotification:
                            latestText = context.getString(R.string.group_notification);
                            break;
                        case custom:
                            Boolean isBlackMsg = ((CustomContent) latestMsg.getContent())
                                    .getBooleanValue("blackList");
                            // A missing blackList value counts as false.
                            if (isBlackMsg != null && isBlackMsg) {
                                latestText = context.getString(R.string.jmui_server_803008);
                            } else {
                                latestText = context.getString(R.string.type_custom);
                            }
                            break;
                        case prompt:
                            latestText = ((PromptContent) latestMsg.getContent()).getPromptText();
                            break;
                    }

                    break;
                default:
                    latestText = ((TextContent) latestMsg.getContent()).getText();
            }
            // The read or unread tag appears only on single chats, for messages sent by this user,
            // when the message is not a prompt and the target is not this user. An unreceipt count
            // of 0 gives "[已读]".
            if (latestMsg.getUnreceiptCnt() == 0) {
                if (latestMsg.getTargetType().equals(ConversationType.single) &&
                        latestMsg.getDirect().equals(MessageDirect.send) &&
                        !latestMsg.getContentType().equals(ContentType.prompt) &&
                        !(((UserInfo) latestMsg.getTargetInfo()).getUserName()).equals(JMessageClient
                                .getMyInfo().getUserName())) {
                    content.setText("[已读]" + latestText);
                } else {
                    content.setText(latestText);
                }
            } else {
                if (latestMsg.getTargetType().equals(ConversationType.single) &&
                        latestMsg.getDirect().equals(MessageDirect.send) &&
                        !latestMsg.getContentType().equals(ContentType.prompt) &&
                        !(((UserInfo) latestMsg.getTargetInfo()).getUserName()).equals(JMessageClient
                                .getMyInfo().getUserName())) {
                    String unReadText = "[未读]" + latestText;
                    SpannableStringBuilder style = new SpannableStringBuilder(unReadText);
                    // Span 0–4 colours exactly the four characters of "[未读]".
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.line_normal)),
                            0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(style);
                } else {
                    content.setText(latestText);
                }
            }
        } else {
            // With no latest message, a last-message date of 0 means there is nothing to show, so
            // both fields are blanked.
            if (t.getLastMsgDate() == 0) {
                time.setText("");
                content.setText("");
            } else {
                ChatTimeFormatter formatter = new ChatTimeFormatter(context, t.getLastMsgDate());
                time.setText(formatter.formatDateLabel());
                content.setText("");
            }
        }
    }

    /**
     * Holds the adapter weakly so queued refreshes do not keep it alive. Once it has been
     * collected, pending refreshes are dropped.
     */
    private static class RefreshHandler extends Handler {

        private final WeakReference<ConversationAdapter> adapter;

        public RefreshHandler(ConversationAdapter adapter) {
            this.adapter = new WeakReference<ConversationAdapter>(adapter);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (adapter.get() != null) {
                switch (msg.what) {
                    case REFRESH_MSG:
                        adapter.get().notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
