/*
 * RecyclerView adapter over the history-address list, with one swipe-menu row per address.
 * updateData replaces the list and setSwipeEnabled toggles whether rows can be swiped open; both
 * redraw every row. Actions go to a single OnAddressActionListener together with the bean of the
 * tapped row, and with no listener set, a tap on set-default or delete only closes the menu.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.HistoryAddressBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's used addresses: address and door over name and phone, a mark on the default one
 * (fixed 2) and an edit button; swiping a row open shows "set default" and "delete".
 */
public class HistoryAddressAdapter extends RecyclerView.Adapter<HistoryAddressAdapter.Holder> {
    private List<HistoryAddressBean.HistoryAddressDataBean> addresses;
    private boolean swipeEnabled;
    private OnAddressActionListener listener;

    public HistoryAddressAdapter(List<HistoryAddressBean.HistoryAddressDataBean> addresses) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.addresses = addresses == null ? new ArrayList<>() : addresses;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        notifyDataSetChanged();
    }

    public void setOnAddressActionListener(OnAddressActionListener listener) {
        this.listener = listener;
    }

    public void updateData(List<HistoryAddressBean.HistoryAddressDataBean> addresses) {
        this.addresses = addresses == null ? new ArrayList<>() : addresses;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HistoryAddressBean.HistoryAddressDataBean bean = addresses.get(position);
        // A null door is left out; otherwise address and door are joined by one space, so address
        // "12 Main St" with door "3B" shows as "12 Main St 3B".
        holder.address.setText(bean.address + " " + (bean.door == null ? "" : bean.door));
        // A null name or phone becomes empty, so the line still shows whichever part is present.
        holder.nameTel.setText((bean.name == null ? "" : bean.name) + " " + (bean.tel == null ? "" : bean.tel));
        // Only fixed equal to 2 marks the default address; any other value hides the mark.
        holder.defaultMark.setVisibility(bean.fixed == 2 ? View.VISIBLE : View.GONE);
        // Set again on every bind because holders are recycled across rows.
        holder.swipe.setSwipeEnable(swipeEnabled);
        // The click handlers are created anew on each bind and capture this row's bean, so a tap
        // acts on the address the row currently shows.
        holder.edit.setOnClickListener(v -> {
            if (listener != null) listener.onEdit(bean);
        });
        holder.setDefault.setOnClickListener(v -> {
            // The swipe menu is closed before the callback, whether or not a listener is set.
            holder.swipe.close();
            if (listener != null) listener.onSetDefault(bean);
        });
        holder.delete.setOnClickListener(v -> {
            holder.swipe.close();
            if (listener != null) listener.onDelete(bean);
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SwipeMenuLayout swipe;
        final TextView address, nameTel, defaultMark, edit, setDefault, delete;

        Holder(View view) {
            super(view);
            // The item layout's root must be a SwipeMenuLayout, or this cast fails when the holder
            // is created.
            swipe = (SwipeMenuLayout) view;
            address = view.findViewById(R.id.tv_address);
            nameTel = view.findViewById(R.id.tv_name_tel);
            defaultMark = view.findViewById(R.id.tv_default);
            edit = view.findViewById(R.id.tv_edit);
            setDefault = view.findViewById(R.id.tv_set_default);
            delete = view.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Receives the bean of the row whose edit, set-default or delete control was tapped.
     */
    public interface OnAddressActionListener {
        void onDelete(HistoryAddressBean.HistoryAddressDataBean bean);

        void onEdit(HistoryAddressBean.HistoryAddressDataBean bean);

        void onSetDefault(HistoryAddressBean.HistoryAddressDataBean bean);
    }
}
