// Stand-in for WheelView's OnItemSelectedListener: told the row a wheel settles on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
