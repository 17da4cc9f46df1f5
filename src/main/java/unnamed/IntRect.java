/*
 * Mutable integer rectangle stored as a left/top corner plus width and height, with public fields
 * and in-place updates.
 */
package unnamed;

public class IntRect {
    public int left;

    public int top;

    public int width;

    public int height;

    public boolean contains(int x, int y) {
        // Half-open bounds: with left 10 and width 5, x values 10 to 14 are inside and 15 is not.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    public int centerX() {
        return (left + width) / 2;
    }

    public int centerY() {
        return (top + height) / 2;
    }

    /**
     * Grows by dx on each side: left 10 and width 20 with dx 2 become left 8 and width 24;
     * negative values shrink it.
     */
    void inset(int dx, int dy) {
        left -= dx;
        top -= dy;
        width += dx * 2;
        height += dy * 2;
    }

    public void set(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    // True when this rect's top-left corner lies inside the given rect.
    boolean intersects(IntRect rect) {
        return left >= rect.left && left < rect.left + rect.width
                && top >= rect.top && top < rect.top + rect.height;
    }
}
