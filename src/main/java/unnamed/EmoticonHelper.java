/*
 * Static helpers for the chat input: they set up the edit text, delete backward from the cursor,
 * and build a PageSetAdapter holding one PageSet made from the EMOJI string.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's emoticons: one PageSet of text emoji, and the edits the keyboard makes with them.
 */
public class EmoticonHelper {
    private static final String EMOJI = "😀😁😂😃😄😅😆😉😊😋😎😍😘😗😙😚🙂🤗🤔😐😑😶🙄😏😣😥😮😯😪😫😴😌😛😜😝😒😓😔😕🙃😲😞😟😤😢😭😨😩😬😰😱😳😵😡😠👍👎👌👏🙏💪🌹❤";

    /** Applies the chat's input settings to the edit text. */
    public static void initEmoticonsEditText(EditText editText) {
        editText.setSingleLine(false);
        editText.setMaxLines(4);
    }

    /** Deletes the character (or emoji) before the cursor, as the back-space key does. */
    public static void deleteEmoticon(EditText editText) {
        Editable text = editText.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        // Sends a synthetic DEL key, so the edit text removes whatever sits before the cursor by
        // its own rules; empty text returns early without sending a key.
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    public static PageSetAdapter getEmoticonsAdapter(Context context, EmoticonClickListener listener) {
        List<TextItem> items = new ArrayList<>();
        for (int i = 0; i < EMOJI.length(); ) {
            // Steps by code point, not by char, so an emoji stored as a surrogate pair stays
            // whole; for a two-char emoji, end is i + 2.
            int end = EMOJI.offsetByCodePoints(i, 1);
            items.add(new TextItem(EMOJI.substring(i, end)));
            i = end;
        }
        PageSetAdapter adapter = new PageSetAdapter(context, listener);
        // The first emoji's text is passed with the set's name; EMOJI is a non-empty constant, so
        // items.get(0) always exists.
        adapter.add(new PageSet("emoji", items.get(0).getContent(), items, 20));
        return adapter;
    }
}
