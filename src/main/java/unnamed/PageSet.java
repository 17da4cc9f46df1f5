/*
 * Splits a flat item list into pages of perPage items for one emoticon group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of emoticon pages (one tool-bar entry): its key, the label shown on its tool-bar
 * button, and its pages of items.
 */
public class PageSet {
    private final String key;
    private final String label;
    private final List<List<Object>> pages = new ArrayList<>();

    public PageSet(String key, String label, List<?> items, int perPage) {
        this.key = key;
        this.label = label;
        // The last page holds the remainder: 17 items at 7 per page give pages of 7, 7 and 3, and
        // an empty list gives no pages. Each page is copied out of subList into its own ArrayList.
        for (int i = 0; i < items.size(); i += perPage) {
            pages.add(new ArrayList<Object>(items.subList(i, Math.min(items.size(), i + perPage))));
        }
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public List<List<Object>> getPages() {
        return pages;
    }
}
