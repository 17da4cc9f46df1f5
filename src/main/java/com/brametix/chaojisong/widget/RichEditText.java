/*
 * EditText that shows @mentions and #topics# as colored TagSpans and treats each tag as one unit.
 * setText, paste and the insertMentions/insertTopics methods run their text through markMentions
 * and markTopics, which attach a span to each regex match. onSelectionChanged snaps the caret or
 * selection to tag edges. When the caret lands at a tag's end, it records that span as the
 * watcher's current span. The wrapped InputConnection routes backspace through checkKeyDel: the
 * first press only highlights the current tag, and the second lets the delete run so
 * afterTextChanged removes what is left of the tag. Text typed right after a current tag is
 * preceded by a space.
 */
package com.brametix.chaojisong.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.annotation.NonNull;
import unnamed.SimpleTextWatcher;

public class RichEditText extends AppCompatEditText {
    public static boolean debugEnabled = false;
    private static final String className = "com.brametix.chaojisong.widget.RichEditText";
    public static final String MENTION_PATTERN = "@([^@^\\s^:^,^;^'，'^'；'^>^<]{1,})";
    /**
     * Reluctant match, so each tag is the shortest text between two "#": in "#a#b#c#" it marks
     * "#a#" and then "#c#".
     */
    public static final String TOPIC_PATTERN = "#.+?#";

    private OnKeyArrivedListener keyArrivedListener;

    /**
     * Field initializers run only after the superclass constructor returns, so a callback made
     * while TextView is still constructing would see this as null; the null checks in
     * notifySpanChanged and the paste handler cover that window.
     */
    private final TagSpanTextWatcher tagSpanWatcher = new TagSpanTextWatcher();

    private static void logDebug(String message) {
    }

    public RichEditText(Context context) {
        super(context);
        initWatcher();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWatcher();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWatcher();
    }

    /**
     * Each constructor calls this once, and the constructors don't chain to each other, so the
     * watcher is registered a single time.
     */
    private void initWatcher() {
        addTextChangedListener(tagSpanWatcher);
    }

    /**
     * Tracks at most one tag, currentSpan, whose end the caret sits at; if that tag has willRemove
     * set it is drawn highlighted and is deleted whole on the next text change.
     */
    private class TagSpanTextWatcher extends SimpleTextWatcher {
        private TagSpan currentSpan;

        /**
         * Returns true when a tag is current and text is non-empty and doesn't begin with a single
         * space, so the caller inserts a separator first. In every case it clears the current tag
         * and sets its flag directly without re-applying the span, so a second call in a row
         * returns false.
         */
        boolean shouldAddSpace(CharSequence text) {
            boolean result = false;
            if (currentSpan != null) {
                currentSpan.willRemove = false;
                currentSpan = null;
                if (text != null && text.length() > 0 && !" ".equals(text.subSequence(0, 1))) {
                    result = true;
                }
            }
            return result;
        }

        //是否直接删除
        boolean checkKeyDel() {
            // Decides whether a DEL key-down may go through. If the caret has no selection and
            // sits right after the current tag, the first press arms the tag and returns false to
            // consume the key. A press with the tag already armed returns true, so the delete runs
            // and afterTextChanged drops the rest. Any other case clears the current tag and
            // allows an ordinary delete.
            int start = getSelectionStart();
            int end = getSelectionEnd();

            Editable editable = getText();
            logDebug("TagSpanTextWatcher#checkKeyDel:" + start + " " + end);
            if (start == end) {
                // Clamped so a caret at position 0 queries [0,1) instead of a negative range.
                int index = start - 1;
                if (index < 0) {
                    index = 0;
                }
                TagSpan[] spans = editable.getSpans(index, index + 1, TagSpan.class);
                if (spans.length > 0) {
                    TagSpan span = spans[0];
                    if (span == currentSpan) {
                        if (span.willRemove) {
                            return true;
                        } else {
                            span.updateWillRemove(true, editable);
                            return false;
                        }
                    }
                }
            }
            TagSpanTextWatcher.this.setCurrentSpan(editable, null, false);
            return true;
        }

        /**
         * Sets the given span's flag and makes it current; a different previous tag is disarmed,
         * so at most one tag is highlighted. Passing null only clears the current tag.
         */
        void setCurrentSpan(Editable editable, TagSpan span, boolean willRemove) {
            if (span != null) {
                span.updateWillRemove(willRemove, editable);
            }
            if (currentSpan != span) {
                if (currentSpan != null) {
                    currentSpan.updateWillRemove(false, editable);
                }
                currentSpan = span;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // When the current tag is armed, this edit (the second backspace) has already removed
            // one character. The span is then detached and the text it still covers is deleted.
            // Example: "@bob" armed at [0,4); the backspace leaves "@bo" with the span shrunk to
            // [0,3), and this deletes [0,3).
            TagSpan span = currentSpan;
            logDebug("TagSpanTextWatcher#willRemove#span:" + (span == null ? "null" : span.toString()));
            if (span != null && span.willRemove) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                editable.removeSpan(span);

                // A span that is already detached reports -1 for both ends, so nothing is deleted;
                // the nested call that delete triggers lands in that case.
                if (start != end) {
                    editable.delete(start, end);
                }
            }
        }
    }

    /**
     * Lets the host veto a typed "@" or "#": returning false drops that character in filterInput.
     */
    public interface OnKeyArrivedListener {
        boolean canDispatchMention(RichEditText editText);

        boolean canDispatchTopic(RichEditText editText);
    }

    protected boolean dispatchMentionInput() {
        // With no listener set, both mentions and topics are allowed.
        return keyArrivedListener == null || keyArrivedListener.canDispatchMention(this);
    }

    protected boolean dispatchTopicInput() {
        return keyArrivedListener == null || keyArrivedListener.canDispatchTopic(this);
    }

    /**
     * Colored span holding the matched tag text; willRemove switches it to a highlighted look
     * marking the tag for deletion.
     */
    public static class TagSpan extends ForegroundColorSpan implements Parcelable {
        private String value;
        public boolean willRemove;

        public TagSpan(String value) {
            super(0xFF24CF5F);
            this.value = value;
        }

        /**
         * Re-applying the span over its current range makes the Editable report a span change, so
         * the view redraws with the new state; a detached span, whose start is -1, is skipped. The
         * flags become SPAN_EXCLUSIVE_EXCLUSIVE, the same value markTagInternal uses.
         */
        void updateWillRemove(boolean willRemove, Editable editable) {
            if (this.willRemove != willRemove) {
                this.willRemove = willRemove;

                int start = editable.getSpanStart(this);
                int end = editable.getSpanEnd(this);
                if (start >= 0 && end >= start) {
                    editable.setSpan(this, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        public String getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "TagSpan{" +
                    "value='" + value + '\'' +
                    ", willRemove=" + willRemove +
                    '}';
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Armed: white text on a fill of the tag color; otherwise the plain foreground color
            // from the constructor.
            if (willRemove) {
                ds.setColor(0xFFFFFFFF);
                ds.bgColor = 0xFF24CF5F;
            } else {
                super.updateDrawState(ds);
            }
        }

        public static final Parcelable.Creator<TagSpan> CREATOR = new Parcelable.Creator<TagSpan>() {
            @Override
            public TagSpan createFromParcel(Parcel in) {
                return new TagSpan(in);
            }

            @Override
            public TagSpan[] newArray(int size) {
                return new TagSpan[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent writes its color first; the Parcel constructor reads color then value in
            // the same order, so the two must change together.
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        public TagSpan(Parcel in) {
            super(in);
            value = in.readString();
        }
    }

    private static Spannable markTagInternal(Spannable content, Matcher matcher, String logPrefix) {
        // 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so characters typed at either edge of a tag
        // don't become part of it.
        int flagsPriorityHighest = 33;

        // Each match gets its own new span; the given Spannable is changed in place and returned,
        // which lets markTopics(markMentions(...)) chain.
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            int end = matcher.end();

            TagSpan span = new TagSpan(group);
            content.setSpan(span, start, end, flagsPriorityHighest);
            logDebug(logPrefix + group + " " + start + " " + end);
        }
        return content;
    }

    public static Spannable markMentions(Spannable content) {

        // Matching runs on the plain string, whose indexes line up with the Spannable's.
        String text = content.toString();
        Pattern pattern = Pattern.compile(MENTION_PATTERN);
        Matcher matcher = pattern.matcher(text);

        return markTagInternal(content, matcher, "matchMention:");
    }

    public static Spannable markTopics(Spannable content) {

        String text = content.toString();
        Pattern pattern = Pattern.compile(TOPIC_PATTERN);
        Matcher matcher = pattern.matcher(text);

        return markTagInternal(content, matcher, "matchTopic:");
    }

    private void notifySpanChanged(Editable editable, TagSpan span, boolean willRemove) {
        if (tagSpanWatcher != null) {
            tagSpanWatcher.setCurrentSpan(editable, span, willRemove);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // For a caret, the query [selStart-1, selStart] finds a tag covering the character before
        // the caret, meaning the caret is inside the tag or right after it but not at its start.
        // The caret moves to the nearer edge, and ties go to the start. With "@bob" at [0,4),
        // caret 3 moves to 4 and the tag becomes current, while caret 2 moves to 0. Moving to the
        // start, or a caret beside no tag, clears the current tag.
        logDebug("onSelectionChanged:" + selStart + " " + selEnd);
        Editable editable = getText();
        if (selStart == selEnd) {
            TagSpan[] spans = editable.getSpans(selStart - 1, selStart, TagSpan.class);
            if (spans.length > 0) {
                TagSpan span = spans[0];

                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);

                logDebug("onSelectionChanged#Yes:" + start + " " + end);
                if (Math.abs(selStart - start) > Math.abs(selStart - end)) {
                    Selection.setSelection(editable, end);
                    notifySpanChanged(editable, span, false);
                    return;
                } else {
                    Selection.setSelection(editable, start);
                }
            }
        } else {
            // A range selection is widened to cover every tag it overlaps, so no tag is ever
            // partly selected: [2,6) over a tag at [0,4) becomes [0,6).
            TagSpan[] spans = editable.getSpans(selStart, selEnd, TagSpan.class);
            if (spans.length == 0) {
                // Returns before clearing the current tag.
                return;
            }
            int start = selStart;
            int end = selEnd;
            for (TagSpan span : spans) {
                int _start = editable.getSpanStart(span);
                int _end = editable.getSpanEnd(span);

                if (_start < start) {
                    start = _start;
                }
                if (_end > end) {
                    end = _end;
                }
            }

            if (start != selStart || end != selEnd) {
                Selection.setSelection(editable, start, end);
                logDebug("onSelectionChanged#No:" + start + " " + end);
            }
        }
        notifySpanChanged(editable, null, false);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is handled here instead of by the default. Only the first clip item is used. It is
        // trimmed and gets a leading space if it would touch a current tag. It is then marked with
        // tag spans and put in place of the selection.
        if (id == android.R.id.paste) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager.hasPrimaryClip()) {
                ClipData.Item clipData = clipboardManager.getPrimaryClip().getItemAt(0);
                if (clipData != null) {
                    CharSequence text = clipData.coerceToText(getContext());
                    String value = text.toString().trim();
                    if (tagSpanWatcher != null && tagSpanWatcher.shouldAddSpace(value)) {
                        value = " " + value;
                    }

                    Spannable valueSpannable = markTopics(markMentions(new SpannableString(value)));
                    getText().replace(getSelectionStart(), getSelectionEnd(), valueSpannable);
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }

    public void setOnKeyArrivedListener(OnKeyArrivedListener listener) {
        this.keyArrivedListener = listener;
    }

    /**
     * Wraps the IME connection so typed text and deletes pass the tag rules before reaching the
     * editor.
     */
    private class RichInputConnection extends InputConnectionWrapper {

        RichInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * Returns false to drop the text. A lone "@" or "#" is gated by the listener. Other text
         * typed while a tag is current, unless it starts with a space, gets a space committed
         * first; that space goes straight to the wrapped connection and skips this filter.
         */
        private boolean filterInput(CharSequence text) {
            if ("@".equals(text)) {
                return dispatchMentionInput();
            } else if ("#".equals(text)) {
                return dispatchTopicInput();
            } else if (tagSpanWatcher.shouldAddSpace(text)) {
                super.commitText(" ", 1);
            }
            return true;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Short-circuit: vetoed text is never committed.
            return filterInput(text) && super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            return filterInput(text) && super.setComposingText(text, newCursorPosition);
        }

        // A single backspace is sent as key events so that checkKeyDel runs
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (beforeLength == 1 && afterLength == 0) {
                // If checkKeyDel consumes the key-down, the result is false and no key-up is sent.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the key-down is checked, so each press is judged once.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (!tagSpanWatcher.checkKeyDel()) {
                    return false;
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new RichInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        Spannable textSpannable = markTopics(markMentions(new SpannableString(text == null ? "" : text)));
        super.setText(textSpannable, type);
    }

    private String cleanTag(String value) {
        return value.replace("#", "")
                .replace("@", "")
                .replace(" ", "");
    }

    public void insertMentions(String... values) {
        if (values == null || values.length == 0) {
            return;
        }
        String buffer = "";

        for (String value : values) {
            if (value != null) {
                value = value.trim();
                if (!TextUtils.isEmpty(value)) {
                    value = cleanTag(value);
                    if (!TextUtils.isEmpty(value)) {
                        buffer += String.format("@%s ", value);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(buffer)) {
            return;
        }

        SpannableString bufferSpannable = new SpannableString(buffer);
        markMentions(bufferSpannable);
        replaceTagAtCursor("@", bufferSpannable);
    }

    private void replaceTagAtCursor(@NonNull final String value, SpannableString bufferSpannable) {
        Editable editable = getText();
        final int start = getSelectionStart();
        final int end = getSelectionEnd();

        int position = start - 1;
        int position_s = start;
        int position_e = end;

        if (start == end && start > 0 &&
                value.equals(editable.subSequence(position, end).toString())) {

            // A trigger that already belongs to a tag is kept, and the new text goes after it.
            TagSpan[] spans = editable.getSpans(position, end, TagSpan.class);
            if (spans.length == 0) {
                position_s = position;
            }
        }

        //textview不能小于0
        if (position_s < 0) {
            position_s = 0;
        }
        if (position_e < 0) {
            position_e = 0;
        }
        // getSelectionStart reports -1 when there is no selection, and the clamps above then put
        // the text at the start.
        editable.replace(position_s, position_e, bufferSpannable);
    }

    /**
     * Same flow as insertMentions with "#name# " entries, so "tea time" becomes "#teatime# "; the
     * character checked before the caret is "#".
     */
    public void insertTopics(String... values) {
        if (values == null || values.length == 0) {
            return;
        }
        String buffer = "";
        for (String value : values) {
            if (value != null) {
                value = value.trim();
                if (!TextUtils.isEmpty(value)) {
                    value = cleanTag(value);
                    if (!TextUtils.isEmpty(value)) {
                        buffer += String.format("#%s# ", value);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(buffer)) {
            return;
        }

        SpannableString bufferSpannable = new SpannableString(buffer);
        markTopics(bufferSpannable);
        replaceTagAtCursor("#", bufferSpannable);
    }
}
