/*
 * Turns bracketed emoticon codes in text into drawable spans, both on demand through
 * replaceEmoticons and live as an EditText changes. Each match is looked up in
 * EmoticonMap.EMOTICONS, and only codes with a non-empty drawable name get a span, unless a
 * callback takes over. On each text change the watcher clears spans from the change start to the
 * end and rescans that tail.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonEditWatcher extends BaseEditWatcher {

    public static final int DEFAULT_SIZE = -1;

    //表情正则表达式
    public static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");

    /**
     * Resolved once from the EditText on the first text change, then reused.
     */
    private int defaultSize = DEFAULT_SIZE;

    /**
     * Does nothing if the drawable cannot be loaded. The DEFAULT_SIZE value keeps the drawable's
     * intrinsic dimensions, and any other size makes both bounds equal to that size. With
     * INCLUSIVE_EXCLUSIVE, text typed at the start joins the span but text typed at the end does
     * not.
     */
    public static void setEmoticonSpan(Context context, Spannable span, String drawableName, int size, int start, int end) {
        int height;
        int width;
        Drawable drawable = loadDrawable(context, drawableName);
        if (drawable != null) {
            if (size == DEFAULT_SIZE) {
                height = drawable.getIntrinsicHeight();
                width = drawable.getIntrinsicWidth();
            } else {
                height = size;
                width = size;
            }
            drawable.setBounds(0, 0, height, width);
            span.setSpan(new DrawableSpan(drawable), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void removeSpans(Spannable text, int start, int length) {
        if (start == length) {
            return;
        }

        EmoticonSpan[] spans = text.getSpans(start, length, EmoticonSpan.class);
        for (int i = 0; i < spans.length; i ++) {
            EmoticonSpan span = spans[i];
            text.removeSpan(span);
        }
    }

    public static Matcher emoticonMatcher(CharSequence text) {
        return EMOTICON_PATTERN.matcher(text);
    }

    /**
     * With a callback, every match is handed to it, even when the lookup returns null, and the
     * caller decides what to do.
     */
    public static Spannable replaceEmoticons(Context context, Spannable spannable, CharSequence text, int size, ReplaceCallback callback) {
        Matcher matcher = emoticonMatcher(text);
        if (matcher == null) {
            return spannable;
        }

        while (matcher.find()) {
            String matchedGroup = matcher.group();
            String drawableName = EmoticonMap.EMOTICONS.get(matchedGroup);
            if (callback == null) {
                //若是存在的表情
                if (!TextUtils.isEmpty(drawableName)) {
                    setEmoticonSpan(context, spannable, drawableName, size, matcher.start(), matcher.end());
                }
            } else {
                callback.onReplace(context, spannable, drawableName, size, matcher.start(), matcher.end());
            }
        }
        return spannable;
    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
        if (defaultSize == DEFAULT_SIZE) {
            defaultSize = EditTextHelper.getDefaultSize(editText);
        }
        removeSpans(editText.getText(), start, s.toString().length());
        // Match positions are relative to the substring, so start is added back; with start 5 and
        // "[ok]" matched at 0–4, the span covers 5–9.
        Matcher matcher = emoticonMatcher(s.toString().substring(start, s.toString().length()));
        if (matcher == null) {
            return;
        }
        while (matcher.find()) {
            String matchedGroup = matcher.group();
            String drawableName = EmoticonMap.EMOTICONS.get(matchedGroup);
            //若是存在的表情
            if (!TextUtils.isEmpty(drawableName)) {
                setEmoticonSpan(editText.getContext(), editText.getText(), drawableName, defaultSize, (start + matcher.start()), (start + matcher.end()));
            }
        }
    }
}
