/*
 * ListView adapter over a caller-owned list of ContactsListBean, showing each entry's phone as the
 * title and its name as the description. One selectedPosition marks a single row with a check
 * prefix and blue text. setSelectedPosition rebinds every row, so the earlier mark clears.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ContactsListBean;

import java.util.List;

/**
 * The phone numbers of one contact, one a row; the row at the selected position is marked.
 */
public class ContactAdapter extends BaseAdapter {
    private final Context context;
    private final List<ContactsListBean> numbers;
    /**
     * -1 matches no position, so no row is marked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ContactAdapter(Context context, List<ContactsListBean> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never reached for it.
        return numbers == null ? 0 : numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_two_lines, parent, false);
        }
        ContactsListBean contact = numbers.get(position);
        // Every bind resets the text, color and selected state, so a recycled view that was marked
        // for one position is cleared when it is reused for another.
        boolean selected = position == selectedPosition;
        TextView title = ViewHolders.find(convertView, R.id.tv_title);
        title.setText((selected ? "✓ " : "") + contact.phone);
        title.setTextColor(selected ? Color.parseColor("#1E7BFF") : Color.parseColor("#333333"));
        ((TextView) ViewHolders.find(convertView, R.id.tv_desc)).setText(contact.name);
        convertView.setSelected(selected);
        return convertView;
    }
}
