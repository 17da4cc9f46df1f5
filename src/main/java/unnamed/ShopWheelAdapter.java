/*
 * Wheel adapter that shows each Shop's name and styles the row at selectedIndex larger and darker
 * than the rest.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.Shop;

import java.util.List;

public class ShopWheelAdapter<T> extends BaseWheelTextAdapter {

    private Context context;
    private List<Shop> shops;
    private int selectedIndex;

    public ShopWheelAdapter(Context context, List<Shop> shops,int selectedIndex) {
        super(context, R.layout.wheel_item, 0);
        this.shops = shops;
        this.context = context;
        this.selectedIndex = selectedIndex;
        setItemTextResource(R.id.id_tv_title);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return shops.get(index).getShop_name();
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        View superView = super.getView(index, view, parent);
        TextView bg = (TextView) superView.findViewById(R.id.id_tv_title);
        // Selected row gets color_4D4D4D at size 16 and all others color_989898 at 14; both are
        // set on every bind because a passed-in view may carry the other style.
        if(index==selectedIndex){
            bg.setTextColor(context.getResources().getColor(R.color.color_4D4D4D));
            bg.setTextSize(16);
        }else {
            bg.setTextColor(context.getResources().getColor(R.color.color_989898));
            bg.setTextSize(14);
        }

        return superView;
    }

    public void setShops(List<Shop> shops) {
        this.shops = shops;
        notifyDataChanged();
    }

    public Shop getSelectedShop(){
        // Throws IndexOutOfBoundsException when selectedIndex is outside the current list, for
        // example after setShops with a shorter list.
        return this.shops.get(selectedIndex);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Sends both change notifications so listeners see the new selection.
        notifyDataChanged();
        notifyDataInvalidated();
    }
}
