/* Stand-in for JMessage's Conversation (a single chat kept in memory for the run) (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public class Conversation {
    private final UserInfo target;
    private final List<Message> messages = new ArrayList<>();
    private int unread;
    private String extra = "";

    public Conversation(UserInfo target) {
        this.target = target;
    }

    /** The existing conversation with that user, or a new one. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return JMessageClient.conversationWith(userName, appKey, true);
    }

    public Object getTargetInfo() {
        return target;
    }

    public ConversationType getType() {
        // This is always single because this stub has no group chats, which the real SDK supports.
        return ConversationType.single;
    }

    public String getId() {
        return target.getAppKey() + "/" + target.getUserName();
    }

    public String getTitle() {
        return target.getNickname() != null && !target.getNickname().isEmpty() ? target.getNickname() : target.getUserName();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public long getLastMsgDate() {
        Message last = getLatestMessage();
        return last == null ? 0 : last.getCreateTime();
    }

    public int getUnReadMsgCnt() {
        return unread;
    }

    public boolean resetUnreadCount() {
        unread = 0;
        return true;
    }

    public Message createSendMessage(MessageContent content) {
        Message m = new Message(this, content, MessageDirect.send);
        messages.add(m);
        return m;
    }

    public Message createSendMessage(MessageContent content, List<UserInfo> atList, String customFromName) {
        // The @ list and the custom sender name are dropped here. In the real SDK they mark the
        // mentioned members and the displayed sender.
        return createSendMessage(content);
    }

    public Message createSendMessageAtAllMember(MessageContent content, String customFromName) {
        return createSendMessage(content);
    }

    /** A message that arrived from the other side (used by whoever delivers one in a run). */
    public Message receive(MessageContent content) {
        Message m = new Message(this, content, MessageDirect.receive);
        messages.add(m);
        unread++;
        return m;
    }

    public boolean deleteMessage(int messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == messageId) {
                messages.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Replaces a sent message by a notice, as a retract does. */
    public void retractMessage(Message message, BasicCallback callback) {
        int i = messages.indexOf(message);
        if (i < 0 || message.getDirect() != MessageDirect.send) {
            callback.gotResult(855001, "message can not be retracted");
            return;
        }
        // The swap needs no server and happens at once, and no retract event is posted to anyone.
        messages.set(i, new Message(this, new PromptContent("retracted"), MessageDirect.send));
        callback.gotResult(0, "Success");
    }
}
