/*
 * Builds an alphabetised city list for an index side bar. setData wraps each name with its sort
 * letter from SortLetters, sorts the rows and refreshes the list. getFirstPositionOf finds where a
 * letter's block starts, which serves both the side bar jump and getView's choice to show a letter
 * header.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ContactsListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * City names in side-bar letter order, each row a ContactsListBean (name and letter); the first
 * city of a letter shows the letter above it.
 */
public class CityAdapter extends BaseAdapter {
    private final Context context;
    private final List<ContactsListBean> cities = new ArrayList<>();

    public CityAdapter(Context context, List<String> names) {
        this.context = context;
        setData(names);
    }

    /**
     * Rebuilds every row from names; Collections.sort is stable, so cities sharing a letter keep
     * the order they were passed in.
     */
    public void setData(List<String> names) {
        // Clearing first means a null list leaves the adapter empty.
        cities.clear();
        if (names != null) {
            for (String name : names) {
                ContactsListBean bean = new ContactsListBean();
                bean.name = name;
                bean.sortLetters = SortLetters.of(name);
                cities.add(bean);
            }
        }
        // "#" sorts after the letters, as on the side bar.
        Collections.sort(cities, (a, b) -> a.sortLetters.equals(b.sortLetters) ? 0
                : a.sortLetters.equals("#") ? 1 : b.sortLetters.equals("#") ? -1 : a.sortLetters.compareTo(b.sortLetters));
        notifyDataSetChanged();
    }

    public void updateList(List<String> names) {
        setData(names);
    }

    /** The position of the first city under the letter, or -1. */
    public int getFirstPositionOf(char letter) {
        // Linear scan comparing only the first character of each sort letter; getView calls this
        // for every row, so binding cost grows with the list size.
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).sortLetters.charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    public int getPositionForSection(char letter) {
        return getFirstPositionOf(letter);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public ContactsListBean getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_letter_name, parent, false);
        }
        ContactsListBean city = cities.get(position);
        TextView letter = ViewHolders.find(convertView, R.id.tv_letter);
        // For rows A, A, B the letter shows at positions 0 and 2. Visibility is set both ways
        // every time because a recycled row may carry the previous row's header state.
        boolean first = position == getFirstPositionOf(city.sortLetters.charAt(0));
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(city.sortLetters);
        ((TextView) ViewHolders.find(convertView, R.id.tv_name)).setText(city.name);
        return convertView;
    }
}
