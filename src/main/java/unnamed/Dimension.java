/*
 * Immutable width and height pair whose two factories differ only in fitToWidth: exact sets it
 * true and atMost sets it false, and the constructor stays private.
 */
package unnamed;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
class Dimension {
  final int width;
  final int height;
  final boolean fitToWidth;

  private Dimension(int width, int height, boolean fitToWidth) {
    this.width = width;
    this.height = height;
    this.fitToWidth = fitToWidth;
  }

  static Dimension exact(int width, int height) {
    return new Dimension(width, height, /* fitToWidth= */ true);
  }

  static Dimension atMost(int width, int height) {
    return new Dimension(width, height, /* fitToWidth= */ false);
  }
}
