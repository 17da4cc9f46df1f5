// Stand-in for WheelView's WheelAdapter (com.contrarywind, not on Maven Central): the rows of a wheel.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
