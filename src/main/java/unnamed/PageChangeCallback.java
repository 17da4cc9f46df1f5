/*
 * Callbacks for the page lifecycle (start, end, reset) and for pager scroll, scroll-state and
 * selection events.
 */
package unnamed;

public interface PageChangeCallback {

  void onPageStart();

  void onPageEnd();

  void onPageReset();

  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  void onPageScrollStateChanged(int state);

  void onPageSelected(int position);
}
