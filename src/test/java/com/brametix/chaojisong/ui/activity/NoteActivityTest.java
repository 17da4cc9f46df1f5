/*
 * Checks NoteActivity's submit rule under Robolectric alone, with no server. A typed remark
 * shorter than four characters is refused with a toast, and the screen stays open. Tapping a tag
 * appends it to the remark, which makes it long enough. The screen then finishes with RESULT_OK
 * and returns the joined text under "remark".
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brametix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order remark editor: a remark of at least 4 characters, tags appended, returned to the order. */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    @Test
    public void remarkWithATagReturnedAndAShortOneRefused() {
        // Starts with an empty remark extra, so the edit text holds only what the test types.
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, new Intent().putExtra("remark", "")).setup().get();
        EditText text = activity.findViewById(R.id.edittext);
        text.setText("放门口");
        // The typed remark has three characters, one short of the minimum, so submit shows the
        // toast and does not finish.
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入订单备注且最少输入4个字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((ViewGroup) activity.findViewById(R.id.id_flowlayout)).getChildAt(2).performClick();
        // The tag at index 2 is appended after a full-width comma, as the returned text shows, and
        // the remark then passes the length rule.
        activity.findViewById(R.id.submitBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("放门口，易碎物品", shadowOf(activity).getResultIntent().getStringExtra("remark"));
    }
}
