/* Stand-in for JMessage's JMessageClient (accounts, login and single chats kept in memory for the run; events go to the registered receivers' onEvent/onEventMainThread) (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * Nothing here reaches a JMessage server: accounts, logins and chats live in static maps for the
 * process run. They are shared by every caller and lost on restart, whereas the real client keeps
 * them on the server.
 */
public class JMessageClient {
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static UserInfo myInfo;
    private static Conversation current;

    public static void register(String userName, String password, RegisterOptionalUserInfo info, BasicCallback callback) {
        if (passwords.containsKey(userName)) {
            callback.gotResult(898001, "user exist");
            return;
        }
        passwords.put(userName, password);
        UserInfo user = new UserInfo(userName, "");
        if (info != null) {
            user.setNickname(info.getNickname());
            user.setAvatar(info.getAvatar());
        }
        users.put(userName, user);
        callback.gotResult(0, "Success");
    }

    public static void login(String userName, String password, BasicCallback callback) {
        if (!passwords.containsKey(userName)) {
            callback.gotResult(801003, "user not exist");
        } else if (!passwords.get(userName).equals(password)) {
            callback.gotResult(801004, "invalid password");
        } else {
            myInfo = users.get(userName);
            callback.gotResult(0, "Success");
        }
    }

    public static void logout() {
        UserInfo was = myInfo;
        myInfo = null;
        current = null;
        if (was != null) post(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout, was));
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void getUserInfo(String userName, String appKey, GetUserInfoCallback callback) {
        UserInfo user = users.get(userName);
        if (user == null) callback.gotResult(898002, "user not exist", null);
        else callback.gotResult(0, "Success", user);
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** Hands an event to each registered receiver's onEvent / onEventMainThread taking its type. */
    public static void post(Object event) {
        // Each receiver's onEvent and onEventMainThread are both invoked at once, on the posting
        // thread. The real SDK delivers onEventMainThread on the main thread. An exception thrown
        // by a receiver comes back wrapped in an IllegalStateException.
        for (Object r : new ArrayList<>(receivers)) {
            for (Method m : r.getClass().getMethods()) {
                if ((m.getName().equals("onEvent") || m.getName().equals("onEventMainThread"))
                        && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(r, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public static Conversation conversationWith(String userName, String appKey, boolean create) {
        String key = (appKey == null ? "" : appKey) + "/" + userName;
        Conversation c = conversations.get(key);
        if (c == null && create) {
            UserInfo user = users.containsKey(userName) ? users.get(userName) : new UserInfo(userName, appKey);
            c = new Conversation(user);
            conversations.put(key, c);
        }
        return c;
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return conversationWith(userName, appKey, false);
    }

    public static boolean deleteSingleConversation(String userName, String appKey) {
        return conversations.remove((appKey == null ? "" : appKey) + "/" + userName) != null;
    }

    /** Newest first. */
    public static List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getLastMsgDate(), a.getLastMsgDate()));
        return list;
    }

    public static void enterSingleConversation(String userName, String appKey) {
        current = conversationWith(userName, appKey, true);
        current.resetUnreadCount();
    }

    public static void exitConversation() {
        current = null;
    }

    public static int getAllUnReadMsgCount() {
        int n = 0;
        for (Conversation c : conversations.values()) n += c.getUnReadMsgCnt();
        return n;
    }

    public static Message createSingleCustomMessage(String userName, String appKey, Map<? extends String, ? extends String> values) {
        CustomContent content = new CustomContent();
        content.setAllValues(values);
        return conversationWith(userName, appKey, true).createSendMessage(content);
    }

    /** The message is already in its conversation; sending completes at once (no IM server here). */
    public static void sendMessage(Message message, MessageSendingOptions options) {
        // The options are ignored, so no read receipt is ever requested. The outcome is reported
        // at once on the calling thread, not after a server round trip.
        if (myInfo == null) message.sendCompleted(871300, "not logged in");
        else message.sendCompleted(0, "Success");
    }
}
