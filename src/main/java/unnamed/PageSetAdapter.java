/*
 * Lays the pages of all added PageSets end to end as one ViewPager sequence and builds each page
 * as a seven-column GridView. A pager position is mapped to its set by walking the sets in the
 * order they were added and subtracting page counts. Every grid ends with an extra delete cell,
 * and a tap sends either the tapped item or the delete flag to the EmoticonClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brametix.chaojisong.model.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of every PageSet one after another; each page is a grid of its items followed by a delete
 * cell, and a tap reports the item (or the delete) to the click listener.
 */
public class PageSetAdapter extends PagerAdapter {
    private static final String DELETE_LABEL = "⌫";
    private final Context context;
    private final ArrayList<PageSet> pageSets = new ArrayList<>();
    private final EmoticonClickListener listener;

    public PageSetAdapter(Context context, EmoticonClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void add(PageSet pageSet) {
        pageSets.add(pageSet);
    }

    public ArrayList<PageSet> getPageSetList() {
        return pageSets;
    }

    /** Pager position of the first page of pageSet. */
    public int getPageSetStartPosition(PageSet pageSet) {
        // Adds up the page counts of the sets before pageSet; with sets of 3 and 2 pages, the
        // second set starts at 3. A set that is not in the list also yields 0.
        int position = 0;
        for (PageSet set : pageSets) {
            if (set == pageSet) {
                return position;
            }
            position += set.getPages().size();
        }
        return 0;
    }

    /** The PageSet that pager position falls in. */
    public PageSet getPageSetAt(int position) {
        // Subtracts each set's page count until the position falls inside one: position 4 with
        // sets of 3 and 2 pages skips the first set (4 - 3 = 1) and lands on the second. A
        // position past the end returns null.
        for (PageSet set : pageSets) {
            if (position < set.getPages().size()) {
                return set;
            }
            position -= set.getPages().size();
        }
        return null;
    }

    private List<Object> getPage(int position) {
        PageSet set = getPageSetAt(position);
        // The page index within the set is the pager position minus the set's start, e.g. 4 - 3 =
        // 1, the second page of the second set.
        return set.getPages().get(position - getPageSetStartPosition(set));
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSet set : pageSets) {
            count += set.getPages().size();
        }
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is copied, so adding the delete cell leaves the PageSet's own page unchanged.
        final List<Object> items = new ArrayList<>(getPage(position));
        items.add(DELETE_LABEL);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, items) {
            @NonNull
            @Override
            public View getView(int i, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(i, convertView, parent);
                Object item = items.get(i);
                // A TextItem shows its content; any other item, including the delete label, shows
                // its string form.
                view.setText(item instanceof TextItem ? ((TextItem) item).getContent() : String.valueOf(item));
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, i, id) -> {
            if (listener != null) {
                // The delete cell is always last, at index size - 1, and for it the item passed is
                // null.
                boolean isDelete = i == items.size() - 1;
                listener.onEmoticonClick(isDelete ? null : items.get(i), Constants.EMOTICON_CLICK_TEXT, isDelete);
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
