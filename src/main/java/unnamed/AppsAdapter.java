/*
 * Fills a grid with AppBean cells, each a new vertical icon-over-name LinearLayout built in
 * getView with no view reuse. What a click does depends on the position, not the bean: position 0
 * calls onPhotoSelected and every other position calls onCameraSelected. The order of the list
 * therefore decides which action each cell runs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.chaojisong.model.bean.AppBean;
import com.brametix.chaojisong.widget.SimpleAppsGridView;

import java.util.List;

/**
 * Cells of the chat's "more" panel: icon and name of each entry; the first cell reports
 * onPhotoSelected, the second onCameraSelected.
 */
public class AppsAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppBean> apps;
    private final SimpleAppsGridView.OnAppItemClickListener listener;

    public AppsAdapter(Context context, List<AppBean> apps, SimpleAppsGridView.OnAppItemClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // The padding values are raw pixels, not dp.
        cell.setPadding(0, 24, 0, 24);
        ImageView icon = new ImageView(context);
        icon.setImageResource(apps.get(position).getIcon());
        cell.addView(icon);
        TextView name = new TextView(context);
        name.setText(apps.get(position).getFuncName());
        name.setTextColor(Color.parseColor("#666666"));
        name.setGravity(Gravity.CENTER);
        cell.addView(name);
        // The lambda captures the final position of this cell; with a null listener, clicks do
        // nothing.
        cell.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // Any position above 0, for example a third entry at index 2, also reports
            // onCameraSelected.
            if (position == 0) {
                listener.onPhotoSelected();
            } else {
                listener.onCameraSelected();
            }
        });
        return cell;
    }
}
