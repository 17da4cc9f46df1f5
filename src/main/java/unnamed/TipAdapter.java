/*
 * Holds AMap Tip suggestions and always keeps a non-null list, so getCount works before and after
 * data arrives. Rows are inflated from item_two_lines and recycled. ViewHolders.find caches the
 * two TextViews in each row's tag, so that tag belongs to the cache.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.brametix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Place suggestions of the address search, each row the place name over its address.
 */
public class TipAdapter extends BaseAdapter {
    private final Context context;
    private List<Tip> tips;

    public TipAdapter(Context context, List<Tip> tips) {
        this.context = context;
        // A null list becomes an empty one, here and in setData.
        this.tips = tips == null ? new ArrayList<>() : tips;
    }

    /**
     * Keeps the given list by reference, not a copy.
     */
    public void setData(List<Tip> tips) {
        this.tips = tips == null ? new ArrayList<>() : tips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated against parent without attaching, so the row gets layout params that suit the
        // parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_two_lines, parent, false);
        }
        Tip tip = tips.get(position);
        ((TextView) ViewHolders.find(convertView, R.id.tv_title)).setText(tip.getName());
        ((TextView) ViewHolders.find(convertView, R.id.tv_desc)).setText(tip.getAddress());
        return convertView;
    }
}
