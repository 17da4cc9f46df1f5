/*
 * Callback receiving the wheel along with its previous and new current item indexes.
 */
package com.brametix.chaojisong.widget.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
