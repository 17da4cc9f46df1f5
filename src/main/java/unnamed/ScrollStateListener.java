/*
 * Callback interface that receives each new scroll state as an int.
 */
package unnamed;

public interface ScrollStateListener {

  void onScrollStateChanged(int newState);
}
