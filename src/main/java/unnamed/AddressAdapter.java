/*
 * Feeds a ListView from a list of AddressDataBean, inflating item_two_lines once per recycled row
 * and rebinding the title and description on every call. Whether a bean has a tel decides which
 * fields fill the two lines. setData swaps the list and redraws, and setEmptyImage only takes
 * effect on rows bound after it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby places or history addresses of the address picker. A history address (with a phone)
 * shows its address and door over its name and phone; a place shows its name over its address.
 */
public class AddressAdapter extends BaseAdapter {
    private final Context context;
    private List<AddressDataBean> addresses;
    private int iconRes;

    public AddressAdapter(Context context, List<AddressDataBean> addresses) {
        this.context = context;
        // A null list becomes a fresh empty one so getCount and getView never see null. A given
        // list is kept by reference, so outside changes show after the next notify.
        this.addresses = addresses == null ? new ArrayList<>() : addresses;
    }

    public void setData(List<AddressDataBean> addresses) {
        this.addresses = addresses == null ? new ArrayList<>() : addresses;
        notifyDataSetChanged();
    }

    /** The icon shown before each row's first line. */
    public void setEmptyImage(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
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
        AddressDataBean bean = addresses.get(position);
        TextView title = ViewHolders.find(convertView, R.id.tv_title);
        TextView desc = ViewHolders.find(convertView, R.id.tv_desc);
        // Set on every bind because rows are reused; with iconRes 0 no icon is drawn.
        title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        if (bean.tel != null) {
            // Address and door are joined by a space; for example, address "A" and door "3F" give
            // "A 3F".
            title.setText(bean.address + " " + (bean.door == null ? "" : bean.door));
            // The branch number, when present, follows the tel after a semicolon: name "Li", tel
            // "123" and branch "45" give "Li 123;45".
            desc.setText(bean.name + " " + bean.tel + (TextUtils.isEmpty(bean.branch_tel) ? "" : ";" + bean.branch_tel));
        } else {
            title.setText(bean.name);
            desc.setText(bean.address);
        }
        return convertView;
    }
}
