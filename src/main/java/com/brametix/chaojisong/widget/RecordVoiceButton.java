/*
 * Switches the button's label between a release prompt while it is pressed and a hold prompt when
 * it is let go. On release it shows a toast saying that sending voice is not supported yet, but
 * only after a conversation has been bound.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import cn.jpush.im.android.api.model.Conversation;

import com.brametix.chaojisong.ui.activity.ChatActivity;

import unnamed.ChatMessageAdapter;

/**
 * Hold-to-talk button of the chat's voice mode. Stand-in: no voice is recorded here (the IM
 * stand-in carries no voice messages), so releasing the button only says so.
 */
public class RecordVoiceButton extends AppCompatButton {

    /**
     * The three fields are set together by bindConversation; only conversation is read, and it
     * gates the toast.
     */
    private Conversation conversation;
    private ChatMessageAdapter adapter;
    private ChatActivity activity;

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindConversation(Conversation conversation, ChatMessageAdapter adapter, ChatActivity activity) {
        this.conversation = conversation;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setText("松开 结束");
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setText("按住 说话");
            if (conversation != null) {
                Toast.makeText(getContext(), "暂不支持发送语音", Toast.LENGTH_SHORT).show();
            }
        }
        // Passing the event on keeps the button's pressed state and click handling.
        return super.onTouchEvent(event);
    }
}
