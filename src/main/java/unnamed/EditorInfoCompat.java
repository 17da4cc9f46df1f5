/*
 * Lets editors and input methods exchange accepted content MIME types and the text around the
 * initial selection on any Android level. On API 25 and up, MIME types go straight to EditorInfo
 * fields; on API 30 and up, surrounding text goes through the platform methods. Below those levels
 * the data lives in the extras Bundle under fixed string keys. setSurroundingText is the writer:
 * it shifts the selection into the passed text's coordinates, blanks the text for matching input
 * types and trims it above 2048 chars. putSurroundingText then stores a copy with the selection
 * head and end, which the three getters read back and slice.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

@SuppressLint({"PrivateConstructorForUtilityClass"})
public final class EditorInfoCompat {
    // The value is the sign bit alone, 1 << 31, which is why it is negative.
    public static final int IME_FLAG_FORCE_ASCII = -2147483648;
    // The value is the single bit 1 << 24.
    public static final int IME_FLAG_NO_PERSONALIZED_LEARNING = 16777216;
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    @VisibleForTesting
    static final int MAX_INITIAL_SELECTED_TEXT_LENGTH = 1024;
    @VisibleForTesting
    static final int MAX_INITIAL_SURROUNDING_TEXT_LENGTH = 2048;
    private static final String CONTENT_MIME_TYPES_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES";
    private static final String CONTENT_MIME_TYPES_KEY_LEGACY = "android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES";
    private static final String INITIAL_SURROUNDING_TEXT_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT";
    private static final String INITIAL_SELECTION_START_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD";
    private static final String INITIAL_SELECTION_END_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END";

    @Deprecated
    public EditorInfoCompat() {
    }

    @NonNull
    public static String[] getContentMimeTypes(@NonNull EditorInfo editorInfo) {
        if (Build.VERSION.SDK_INT >= 25) {
            return editorInfo.contentMimeTypes == null ? EMPTY_STRING_ARRAY : editorInfo.contentMimeTypes;
        }
        Bundle bundle = editorInfo.extras;
        if (bundle == null) {
            return EMPTY_STRING_ARRAY;
        }
        String[] stringArray = bundle.getStringArray("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
        if (stringArray == null) {
            stringArray = editorInfo.extras.getStringArray("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
        }
        return stringArray == null ? EMPTY_STRING_ARRAY : stringArray;
    }

    // Below API 25 the types are written under both keys, so a reader of either key finds them. A
    // missing extras Bundle is created first.
    public static void setContentMimeTypes(@NonNull EditorInfo editorInfo, @Nullable String[] mimeTypes) {
        if (Build.VERSION.SDK_INT >= 25) {
            EditorInfoApi25.setContentMimeTypes(editorInfo, mimeTypes);
            return;
        }
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        editorInfo.extras.putStringArray("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES", mimeTypes);
        editorInfo.extras.putStringArray("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES", mimeTypes);
    }

    // Reports how content types are passed. It returns 1 on API 25 and up. Otherwise it returns 3
    // when only the current key is present, 2 when only the legacy key is present, 4 when both
    // are, and 0 when neither is or extras is null.
    static int getProtocol(EditorInfo editorInfo) {
        if (Build.VERSION.SDK_INT >= 25) {
            return 1;
        }
        if (editorInfo.extras == null) {
            return 0;
        }
        boolean hasKey = editorInfo.extras.containsKey("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
        boolean hasLegacyKey = editorInfo.extras.containsKey("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
        return (!hasKey || hasLegacyKey) ? (hasKey || !hasLegacyKey) ? (hasKey && hasLegacyKey) ? 4 : 0 : 2 : 3;
    }

    public static void setInitialSurroundingText(@NonNull EditorInfo editorInfo, @NonNull CharSequence surroundingText) {
        if (Build.VERSION.SDK_INT >= 30) {
            Api30Helper.setSurroundingText(editorInfo, surroundingText, 0);
        } else {
            setSurroundingText(editorInfo, surroundingText, 0);
        }
    }

    @Nullable
    public static CharSequence getTextBeforeCursor(@NonNull EditorInfo editorInfo, int length, int flags) {
        if (Build.VERSION.SDK_INT >= 30) {
            return Api30Helper.getTextBeforeCursor(editorInfo, length, flags);
        }
        if (editorInfo.extras == null) {
            return null;
        }
        CharSequence charSequence = editorInfo.extras.getCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT");
        if (charSequence == null) {
            return null;
        }
        int selectionHead = editorInfo.extras.getInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD");
        int textLength = Math.min(length, selectionHead);
        return (flags & 1) != 0 ? charSequence.subSequence(selectionHead - textLength, selectionHead) : TextUtils.substring(charSequence, selectionHead - textLength, selectionHead);
    }

    @Nullable
    public static CharSequence getTextAfterCursor(@NonNull EditorInfo editorInfo, int length, int flags) {
        if (Build.VERSION.SDK_INT >= 30) {
            return Api30Helper.getTextAfterCursor(editorInfo, length, flags);
        }
        if (editorInfo.extras == null) {
            return null;
        }
        CharSequence charSequence = editorInfo.extras.getCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT");
        if (charSequence == null) {
            return null;
        }
        int selectionEnd = editorInfo.extras.getInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END");
        int textLength = Math.min(length, charSequence.length() - selectionEnd);
        return (flags & 1) != 0 ? charSequence.subSequence(selectionEnd, selectionEnd + textLength) : TextUtils.substring(charSequence, selectionEnd, selectionEnd + textLength);
    }

    @Nullable
    public static CharSequence getSelectedText(@NonNull EditorInfo editorInfo, int flags) {
        if (Build.VERSION.SDK_INT >= 30) {
            return Api30Helper.getSelectedText(editorInfo, flags);
        }
        if (editorInfo.extras == null) {
            return null;
        }
        // The initial selection may run in either direction, so it is normalized to a min and max
        // before its length is compared.
        int selMin = Math.min(editorInfo.initialSelStart, editorInfo.initialSelEnd);
        int selMax = Math.max(editorInfo.initialSelStart, editorInfo.initialSelEnd);
        int selectionHead = editorInfo.extras.getInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD");
        int selectionEnd = editorInfo.extras.getInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END");
        // Returns null when the stored range length differs from the initial selection length.
        // That happens when the stored text was blanked to head 0 and end 0 while a real selection
        // existed.
        if (editorInfo.initialSelStart < 0 || editorInfo.initialSelEnd < 0 || selectionEnd - selectionHead != selMax - selMin) {
            return null;
        }
        CharSequence charSequence = editorInfo.extras.getCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT");
        if (charSequence == null) {
            return null;
        }
        return (flags & 1) != 0 ? charSequence.subSequence(selectionHead, selectionEnd) : TextUtils.substring(charSequence, selectionHead, selectionEnd);
    }

    // cursorPosition is the offset of surroundingText within the full editor text, so the initial
    // selection is shifted by it and normalized. For example, a selection of 10 to 14 with
    // cursorPosition 5 becomes 5 to 9. If the shifted selection falls outside the text, null text
    // with 0 and 0 is stored.
    public static void setSurroundingText(@NonNull EditorInfo editorInfo, @NonNull CharSequence surroundingText, int cursorPosition) {
        Preconditions2.checkNotNull(surroundingText);
        if (Build.VERSION.SDK_INT >= 30) {
            Api30Helper.setSurroundingText(editorInfo, surroundingText, cursorPosition);
            return;
        }
        int selStart = editorInfo.initialSelStart;
        int selEnd = editorInfo.initialSelEnd;
        int subSelStart = selStart > selEnd ? selEnd - cursorPosition : selStart - cursorPosition;
        int subSelEnd = selStart > selEnd ? selStart - cursorPosition : selEnd - cursorPosition;
        int length = surroundingText.length();
        if (cursorPosition < 0 || subSelStart < 0 || subSelEnd > length) {
            putSurroundingText(editorInfo, null, 0, 0);
            return;
        }
        if (isPasswordInputType(editorInfo.inputType)) {
            putSurroundingText(editorInfo, null, 0, 0);
        } else if (length <= 2048) {
            putSurroundingText(editorInfo, surroundingText, subSelStart, subSelEnd);
        } else {
            trimSurroundingText(editorInfo, surroundingText, subSelStart, subSelEnd);
        }
    }

    private static boolean isPasswordInputType(int inputType) {
        // Only the class and variation bits of the input type, the low 12, are compared against
        // three fixed values.
        int variation = inputType & 4095;
        return variation == 129 || variation == 225 || variation == 18;
    }

    private static void putSurroundingText(EditorInfo editorInfo, CharSequence surroundingText, int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        CharSequence textCopy = null;
        if (surroundingText != null) {
            // A new SpannableStringBuilder stores a copy, so later edits to the caller's text do
            // not change the extras.
            SpannableStringBuilder builder = new SpannableStringBuilder(surroundingText);
            textCopy = builder;
        }
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", textCopy);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    // Cuts the text around the selection down to the maximum surrounding length,
    // dropping an oversized selection and avoiding split surrogate pairs.
    private static void trimSurroundingText(EditorInfo editorInfo, CharSequence surroundingText, int selStart, int selEnd) {
        // A selection longer than 1024 chars is dropped to length 0, leaving room for context
        // around it.
        int selectedLength;
        int fullSelectedLength = selEnd - selStart;
        if (fullSelectedLength > 1024) {
            selectedLength = 0;
        } else {
            selectedLength = fullSelectedLength;
        }
        int textAfterLength = surroundingText.length() - selEnd;
        int remaining = MAX_INITIAL_SURROUNDING_TEXT_LENGTH - selectedLength;
        // At most 80% of the remaining budget goes before the selection, and the rest after. For
        // example, selStart 3000, selEnd 3010 and text length 5000 give remaining 2038.
        // afterLength is min(1990, 2038 − 1630) = 408 and beforeLength is 1630, for a total of
        // exactly 2048.
        int afterLength = Math.min(textAfterLength, remaining - Math.min(selStart, (int) (remaining * 0.8d)));
        int beforeLength = Math.min(selStart, remaining - afterLength);
        int start = selStart - beforeLength;
        // If the cut would start on a low surrogate or end on a high surrogate, one char is
        // dropped so no pair is split.
        if (isSurrogatePairAt(surroundingText, start, 0)) {
            start++;
            beforeLength--;
        }
        if (isSurrogatePairAt(surroundingText, (selEnd + afterLength) - 1, 1)) {
            afterLength--;
        }
        int totalLength = beforeLength + selectedLength + afterLength;
        if (selectedLength != fullSelectedLength) {
            // When the selection was dropped, the text before and the text after are joined, and
            // the stored selection collapses to an empty range at beforeLength.
            surroundingText = TextUtils.concat(surroundingText.subSequence(start, beforeLength + start), surroundingText.subSequence(selEnd, selEnd + afterLength));
        } else {
            surroundingText = surroundingText.subSequence(start, totalLength + start);
        }
        int newSelStart = 0 + beforeLength;
        putSurroundingText(editorInfo, surroundingText, newSelStart, newSelStart + selectedLength);
    }

    // Policy 0 checks for a low surrogate at index, policy 1 for a high surrogate, and any other
    // policy returns false.
    private static boolean isSurrogatePairAt(CharSequence text, int index, int policy) {
        if (policy != 0) {
            if (policy != 1) {
                return false;
            }
            return Character.isHighSurrogate(text.charAt(index));
        }
        return Character.isLowSurrogate(text.charAt(index));
    }

    @RequiresApi(30)
    private static class Api30Helper {
        static CharSequence getTextBeforeCursor(@NonNull EditorInfo editorInfo, int length, int flags) {
            return editorInfo.getInitialTextBeforeCursor(length, flags);
        }

        static CharSequence getTextAfterCursor(@NonNull EditorInfo editorInfo, int length, int flags) {
            return editorInfo.getInitialTextAfterCursor(length, flags);
        }

        static CharSequence getSelectedText(@NonNull EditorInfo editorInfo, int flags) {
            return editorInfo.getInitialSelectedText(flags);
        }

        static void setSurroundingText(@NonNull EditorInfo editorInfo, CharSequence surroundingText, int cursorPosition) {
            editorInfo.setInitialSurroundingSubText(surroundingText, cursorPosition);
        }
    }
}
