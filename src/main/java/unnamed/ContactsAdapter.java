/*
 * ListView adapter for a phone book. updateList copies the given beans into its own list and fills
 * in a missing sortLetters from the name. getView shows the letter header only where the letter
 * changes, and getFirstPositionOf lets a letter side bar jump to a section. Nothing is sorted
 * here, so headers and jumps are right only if the caller passes contacts already grouped by
 * sortLetters.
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
import java.util.List;

/**
 * Phone-book contacts by name, in the order given; the first contact of a side-bar letter shows
 * the letter above it. A tap on a row reports its contact.
 */
public class ContactsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter's own list: updateList clears and refills it, so entries added to or removed
     * from the caller's list are not seen until updateList runs again.
     */
    private final List<ContactsListBean> contacts = new ArrayList<>();
    private OnContactClickListener listener;

    public ContactsAdapter(Context context, List<ContactsListBean> contacts) {
        this.context = context;
        updateList(contacts);
    }

    public void updateList(List<ContactsListBean> list) {
        contacts.clear();
        if (list != null) {
            for (ContactsListBean bean : list) {
                // Writes sortLetters onto the caller's bean itself, so the derived value stays on
                // that object.
                if (bean.sortLetters == null) {
                    bean.sortLetters = SortLetters.of(bean.name);
                }
                contacts.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    /** The position of the first contact under the letter, or -1. */
    public int getFirstPositionOf(char letter) {
        for (int i = 0; i < contacts.size(); i++) {
            // Matches on the first character of sortLetters and returns the earliest match in list
            // order, e.g. letters A, B, B give 1 for 'B'.
            if (contacts.get(i).sortLetters.charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public ContactsListBean getItem(int position) {
        return contacts.get(position);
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
        ContactsListBean contact = contacts.get(position);
        TextView letter = ViewHolders.find(convertView, R.id.tv_letter);
        // A header shows when the row is first or when its sortLetters differs from the row above,
        // e.g. A, A, B show headers at 0 and 2. This compares the whole string, while
        // getFirstPositionOf uses only its first character.
        boolean first = position == 0 || !contacts.get(position - 1).sortLetters.equals(contact.sortLetters);
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(contact.sortLetters);
        ((TextView) ViewHolders.find(convertView, R.id.tv_name)).setText(contact.name);
        // Set again on each bind and captures this row's contact, so a recycled view reports the
        // contact it now shows; the listener field is read at click time.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContactClick(contact);
            }
        });
        return convertView;
    }

    public interface OnContactClickListener {
        void onContactClick(ContactsListBean contact);
    }
}
