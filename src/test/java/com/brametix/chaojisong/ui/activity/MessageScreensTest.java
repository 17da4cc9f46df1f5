/*
 * Robolectric tests of the message centre and the courier chat. The first test stores one official
 * message for the logged-in user, opens MessageCenterActivity, lays out its list to reach the row
 * and follows it into X5WebActivity showing the message's link and title. The chat tests each open
 * ChatActivity through openChatWithCourier9 and check, through JMessageClient's conversation with
 * work_9, an empty send, a text send, an emoticon send and the camera entry.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.utils.keyboard.XhsEmoticonsKeyBoard;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

/** The message centre (official messages from the server, one opened as its page) and the chat with a courier. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    /**
     * Ignores every result, so the register and login outcomes below are never checked.
     */
    private static final BasicCallback NONE = new BasicCallback() {
        @Override
        public void gotResult(int code, String desc) {
        }
    };

    private StandInServer server;

    @Before
    public void setUp() {
        server = Harness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensTheMessageCentreAndReadsAMessage() throws InterruptedException {
        Store.User user = Harness.login(server, 0);
        Map<String, Object> message = new HashMap<>();
        message.put("id", 5);
        message.put("uid", user.id);
        message.put("title", "配送费调整通知");
        // The link points at the server's own article path; the opened page must load this same
        // URL.
        message.put("link", server.url() + "article/id/7");
        message.put("link_type", 1);
        message.put("create_time", "2026-01-02 10:00");
        server.store.messages.add(message);

        MessageCenterActivity activity = Harness.open(MessageCenterActivity.class,
                new Intent(SampleApplicationLike.application, MessageCenterActivity.class));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        Harness.await(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates child views only on layout, so the list is measured and laid out
        // at 1080 by 1920 before getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("配送费调整通知", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // The tap lands on the official-message area of the row, which starts X5WebActivity.
        row.findViewById(R.id.rlyt_official).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), opened.getComponent().getClassName());
        X5WebActivity page = Harness.open(X5WebActivity.class, opened);
        assertEquals(server.url() + "article/id/7", ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webviews)).getUrl());
        assertTrue(((TextView) page.findViewById(R.id.head_title_name)).getText().toString().contains("配送费调整通知"));
    }

    @Test
    public void aSentMessageShowsInTheConversationAndEmptyTextSendsNothing() throws InterruptedException {
        ChatActivity chat = openChatWithCourier9();
        XhsEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_bar);
        ListView messages = chat.findViewById(R.id.lv_chat);
        // Same peer and empty app key as the intent gives ChatActivity, so this is the
        // conversation the screen writes into.
        Conversation conversation = JMessageClient.getSingleConversation("work_9", "");

        // Sending with an empty field adds nothing to the conversation or the list.
        keyboard.getBtnSend().performClick();
        assertEquals(0, conversation.getAllMessage().size());
        assertEquals(0, messages.getAdapter().getCount());

        keyboard.getEtChat().setText("到门口请打电话");
        keyboard.getBtnSend().performClick();
        assertEquals("到门口请打电话", ((TextContent) conversation.getLatestMessage().getContent()).getText());
        assertEquals(1, messages.getAdapter().getCount());
        // The input is cleared after a successful send.
        assertEquals("", keyboard.getEtChat().getText().toString());
    }

    @Test
    public void anEmoticonFromThePanelIsSent() throws InterruptedException {
        ChatActivity chat = openChatWithCourier9();
        XhsEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_bar);

        chat.findViewById(R.id.btn_face).performClick();
        // Settled so the opened panel has laid out its pages before the first grid is read.
        Harness.settle();
        GridView page = (GridView) keyboard.getEmoticonsFuncView().getChildAt(0);
        // Picks the first emoticon of the first page; sending is expected to deliver 😀 as plain
        // text content.
        page.performItemClick(page.getChildAt(0), 0, 0);
        keyboard.getBtnSend().performClick();
        Conversation conversation = JMessageClient.getSingleConversation("work_9", "");
        assertEquals("😀", ((TextContent) conversation.getLatestMessage().getContent()).getText());
    }

    @Test
    public void theCameraEntryOpensTheCamera() throws InterruptedException {
        ChatActivity chat = openChatWithCourier9();
        // Camera, storage and audio are granted before the entry is tapped.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        chat.findViewById(R.id.btn_multimedia).performClick();
        GridView apps = chat.findViewById(R.id.gv_apps);
        // The first app cell is built straight from the adapter and clicked, with no layout
        // needed.
        apps.getAdapter().getView(0, null, apps).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo's output URI has the content scheme, not a file path.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    /** The logged-in user's chat with courier work_9, opened as the message centre opens it. */
    private ChatActivity openChatWithCourier9() throws InterruptedException {
        Harness.login(server, 0);
        // The same account is registered and then logged in, both with NONE.
        JMessageClient.register("user_1", "pw1234", null, NONE);
        JMessageClient.login("user_1", "pw1234", NONE);
        Intent intent = new Intent(SampleApplicationLike.application, ChatActivity.class);
        // Peer work_9 with an empty app key, matching the conversation the tests fetch.
        intent.putExtra("targetId", "work_9");
        intent.putExtra("targetAppKey", "");
        intent.putExtra("conv_title", "骑手9");
        return Harness.open(ChatActivity.class, intent);
    }
}
