/*
 * Strips the markup from an HTML string with Html.fromHtml and trims the result; null or empty
 * input gives an empty string.
 */
package unnamed;

import android.text.Html;
import android.text.TextUtils;

/**
 * Turns an article's HTML body into the plain text shown in a list cell.
 */
public class ArticleUtil {
    public static String getContent(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }
}
