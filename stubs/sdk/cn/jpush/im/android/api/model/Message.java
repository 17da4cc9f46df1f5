/* Stand-in for JMessage's Message (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private static int nextId = 1;
    private final int id = nextId++;
    /**
     * The server id comes from the local clock at creation, whereas the real SDK gets it from the
     * server once the message is sent.
     */
    private final long serverMessageId = System.nanoTime();
    private final long createTime = System.currentTimeMillis();
    private final MessageContent content;
    private final MessageDirect direct;
    private final Conversation conversation;
    private BasicCallback onSendComplete;

    Message(Conversation conversation, MessageContent content, MessageDirect direct) {
        this.conversation = conversation;
        this.content = content;
        this.direct = direct;
    }

    public int getId() {
        return id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public Object getTargetInfo() {
        return conversation.getTargetInfo();
    }

    public ConversationType getTargetType() {
        return conversation.getType();
    }

    public long getCreateTime() {
        return createTime;
    }

    /** Single chats have one reader: unread until the other side reads it, which no one does here. */
    public int getUnreceiptCnt() {
        return 1;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    /** Called by JMessageClient.sendMessage with the send's outcome. */
    public void sendCompleted(int responseCode, String responseMessage) {
        if (onSendComplete != null) onSendComplete.gotResult(responseCode, responseMessage);
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", type=" + getContentType() + ", direct=" + direct + "}";
    }
}
