// Stand-in for MagicIndicator's IPagerNavigator (not on Maven Central): what MagicIndicator shows
// and forwards the pager's events to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * MagicIndicator declares onDetachFromMagicIndicator beside this; this stub does not.
     */
    void onAttachToMagicIndicator();

    void notifyDataSetChanged();
}
