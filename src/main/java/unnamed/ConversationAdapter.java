/*
 * Binds JPush IM Conversation objects to rows through BaseAdapter2, which inflates getLayoutId and
 * calls convert for each row. Taps on the message area and on the swipe-revealed delete button go
 * to one OnConversationListener, which has to be set before a row is tapped. describe turns the
 * latest message into preview text according to its content type.
 */
package unnamed;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.brametix.R;
import com.brametix.chaojisong.widget.SwipeItemLayout;

import java.util.List;

/**
 * Chat conversations: title, time and text of the latest message, unread count; a row swiped open
 * shows a delete button.
 */
public class ConversationAdapter extends BaseAdapter2<Conversation> {
    private OnConversationListener listener;

    public interface OnConversationListener {
        void onConversationClick(Conversation conversation, int position);

        void onConversationDelete(Conversation conversation, int position);
    }

    public ConversationAdapter(List<Conversation> data) {
        super(data);
    }

    public void setData(List<Conversation> data) {
        setDatas(data);
    }

    public void setListener(OnConversationListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_jmessage_layout;
    }

    @Override
    protected void convert(BaseAdapter2<Conversation>.ViewHolder holder, int position, Conversation conversation) {
        SwipeItemLayout swipeLayout = holder.getView(R.id.swipe_layout);
        // Click handlers are attached again on every bind and capture this row's conversation and
        // position, so recycled views report the row they currently show.
        holder.getView(R.id.llyt_message).setOnClickListener(v -> listener.onConversationClick(conversation, position));
        holder.getView(R.id.tv_del).setOnClickListener(v -> {
            // Closes the swiped row first, then reports the delete; removing the item is left to
            // the listener.
            swipeLayout.close();
            listener.onConversationDelete(conversation, position);
        });
        holder.setText(R.id.tv_name, conversation.getTitle());
        TextView unread = holder.getView(R.id.tv_num);
        int count = conversation.getUnReadMsgCnt();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts of 100 and above show as 99+, e.g. 7 shows "7" and 150 shows "99+"; a count of
        // zero hides the badge.
        unread.setText(count < 100 ? String.valueOf(count) : "99+");
        Message latest = conversation.getLatestMessage();
        // getCreateTime is a millisecond timestamp, formatted as month-day hour:minute. A
        // conversation with no latest message shows blank time and text.
        holder.setText(R.id.tv_time, latest == null ? "" : DateFormat.format("MM-dd HH:mm", latest.getCreateTime()));
        holder.setText(R.id.tv_text, latest == null ? "" : describe(latest));
    }

    private static String describe(Message message) {
        if (message.getContentType() == ContentType.text) {
            return ((TextContent) message.getContent()).getText();
        }
        if (message.getContentType() == ContentType.prompt) {
            return ((PromptContent) message.getContent()).getPromptText();
        }
        // Text and prompt messages show their own text; images show one fixed bracketed label, and
        // every other type shows a generic one.
        return message.getContentType() == ContentType.image ? "[图片]" : "[消息]";
    }
}
