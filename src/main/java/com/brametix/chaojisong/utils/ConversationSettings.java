/*
 * Reads the conversation list from JMessageClient on every call and counts the entries whose extra
 * is non-empty; nothing is cached, so the count follows the latest extras.
 */
package com.brametix.chaojisong.utils;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import java.util.List;

/**
 * Settings of the conversation list: a conversation whose extra is set is pinned to the top.
 */
public class ConversationSettings {

    /** How many conversations are pinned, that is, how many list entries stay at the top. */
    public static int getTopCount() {
        int count = 0;
        // A null list gives 0, the same as an empty one; an extra that is null or "" counts as not
        // pinned.
        List<Conversation> conversations = JMessageClient.getConversationList();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                if (!TextUtils.isEmpty(conversation.getExtra())) {
                    count++;
                }
            }
        }
        return count;
    }
}
