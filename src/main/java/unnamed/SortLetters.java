/*
 * Maps a name to a side-bar index letter: an ASCII first character is handled directly, and any
 * other is placed by comparing it with a table of letter bounds under the Simplified Chinese
 * collator.
 */
package unnamed;

import android.icu.text.Collator;
import android.icu.util.ULocale;

/**
 * The index letter of a name for the side bar: A-Z by the pinyin of its first Chinese character or
 * its first Latin letter, "#" for anything else.
 */
public class SortLetters {
    /** For each letter, the first character that sorts under it in pinyin order. */
    private static final String BOUNDS = "阿八嚓哒妸发旮哈讥咔垃痳拏噢妑七呥扨它穵夕丫帀";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    public static String of(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        char c = name.trim().charAt(0);
        // Latin letters are upper-cased; digits and other ASCII characters give "#".
        if (c < 128) {
            c = Character.toUpperCase(c);
            return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
        }
        Collator collator = Collator.getInstance(ULocale.SIMPLIFIED_CHINESE);
        String first = String.valueOf(c);
        // BOUNDS and LETTERS pair by index and must keep the same length; scanning from the end
        // returns the letter of the last bound that does not sort after the character, and a
        // character that sorts before the first bound gives "#".
        for (int i = BOUNDS.length() - 1; i >= 0; i--) {
            if (collator.compare(first, BOUNDS.substring(i, i + 1)) >= 0) {
                return LETTERS.substring(i, i + 1);
            }
        }
        return "#";
    }
}
