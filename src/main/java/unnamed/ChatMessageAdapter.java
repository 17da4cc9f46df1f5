/*
 * Backs a chat list view with a window over one JMessage conversation. The constructor takes the
 * newest PAGE_SIZE messages, loadMoreMessages prepends older pages, and the add and remove methods
 * change the tail as messages are sent, received or deleted. start tracks where the window begins
 * in the conversation's full list, and offset records the size of the last prepended page; the
 * caller reads it through getOffset and clears it through refreshStartPosition. getView aligns and
 * colours each row by direction and shows text built by describe.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.brametix.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Messages of one conversation, newest last: the last PAGE_SIZE at first, older pages on each
 * loadMoreMessages; sent messages on the right, received on the left.
 */
public class ChatMessageAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 18;
    private final Activity activity;
    private final Conversation conversation;
    private final ItemClickListener itemClickListener;
    private final List<Message> messages = new ArrayList<>();
    /**
     * Ids passed to updateRetractedMessage; describe shows a retract notice for them instead of
     * the content. Entries are never removed.
     */
    private final Set<Integer> retractedIds = new HashSet<>();
    /** Index in the conversation's messages of the oldest one shown. */
    private int start;
    /** How many older messages the last loadMoreMessages added. */
    private int offset;

    public interface ItemClickListener {
        void onItemLongClick(int position, View view);
    }

    public ChatMessageAdapter(Activity activity, Conversation conversation, ItemClickListener listener) {
        this.activity = activity;
        this.conversation = conversation;
        this.itemClickListener = listener;
        List<Message> all = conversation.getAllMessage();
        // With 40 messages, start is 22 and indices 22 to 39 are shown; with 10, start is 0 and
        // all of them show.
        start = Math.max(0, all.size() - PAGE_SIZE);
        messages.addAll(all.subList(start, all.size()));
    }

    public void loadMoreMessages() {
        List<Message> all = conversation.getAllMessage();
        // Tracing from start 22: newStart is 4, offset 18, and indices 4 to 21 are prepended. The
        // next call gives newStart 0 and offset 4. Once start is 0, further calls add nothing and
        // set offset to 0.
        int newStart = Math.max(0, start - PAGE_SIZE);
        offset = start - newStart;
        // Inserting at 0 keeps the list oldest first, so the positions of rows already shown shift
        // up by offset.
        messages.addAll(0, all.subList(newStart, start));
        start = newStart;
        notifyDataSetChanged();
    }

    public boolean hasLoadedMore() {
        return offset > 0;
    }

    public int getOffset() {
        return offset;
    }

    public void refreshStartPosition() {
        offset = 0;
    }

    public Message getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public Message getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public void addSentMessage(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    /** Sends the message created in the conversation under msgId and shows it. */
    public void addSentMessageById(int msgId) {
        // Scans the whole conversation for the id; the first match is sent with no options and
        // appended, and an unknown id does nothing.
        for (Message message : conversation.getAllMessage()) {
            if (message.getId() == msgId) {
                JMessageClient.sendMessage(message, null);
                addSentMessage(message);
                return;
            }
        }
    }

    public void addReceivedMessage(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    public void addOfflineMessages(List<Message> list) {
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public void removeMessage(Message message) {
        messages.remove(message);
        notifyDataSetChanged();
    }

    public void updateRetractedMessage(Message message) {
        retractedIds.add(message.getId());
        notifyDataSetChanged();
    }

    /** Read receipts change the row's read mark; the rows show none, so they are redrawn. */
    public void updateUnreceiptCount(long serverMsgId, int unReceiptCnt) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are message ids, not positions.
        return messages.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_chat_message, parent, false);
        Message message = messages.get(position);
        boolean sent = message.getDirect() == MessageDirect.send;
        TextView time = view.findViewById(R.id.tv_chat_time);
        TextView content = view.findViewById(R.id.tv_chat_content);
        time.setText(DateFormat.format("MM-dd HH:mm", message.getCreateTime()));
        ((LinearLayout) view).setGravity(sent ? Gravity.END : Gravity.START);
        content.setBackgroundColor(sent ? Color.parseColor("#9EEA6A") : Color.WHITE);
        content.setText(describe(message));
        // Set on every bind because recycled rows move between positions; the callback gets the
        // position this row currently shows, and returning true consumes the long press.
        content.setOnLongClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(position, v);
            }
            return true;
        });
        return view;
    }

    /**
     * Checks retraction first, so a retracted message of any type shows only the notice; types
     * other than text, prompt and image show their enum name in brackets.
     */
    private String describe(Message message) {
        if (retractedIds.contains(message.getId())) {
            return message.getDirect() == MessageDirect.send ? "你撤回了一条消息" : "对方撤回了一条消息";
        }
        if (message.getContentType() == ContentType.text) {
            return ((TextContent) message.getContent()).getText();
        }
        if (message.getContentType() == ContentType.prompt) {
            return ((PromptContent) message.getContent()).getPromptText();
        }
        if (message.getContentType() == ContentType.image) {
            return "[图片]";
        }
        return "[" + message.getContentType() + "]";
    }
}
