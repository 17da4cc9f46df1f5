/*
 * Shows a picture that a pinch scales between 1x and 4x around the fingers' focus and that can be
 * dragged while enlarged. Every touch goes to a GestureDetector, and also to a
 * ScaleGestureDetector when zoom is enabled; both share the matrix and the scale field. The first
 * zoom copies the view's current image matrix and switches to matrix scaling, so later scale and
 * translate steps start from what is on screen. A confirmed single tap dismisses the given dialog,
 * if there is one, and counts as a click; a long press counts as a long click.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

/**
 * A picture that can be pinched (1x to 4x) and dragged; a single tap closes the dialog that shows
 * it, when one is given.
 */
public class ZoomImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    /**
     * Total zoom relative to the starting picture. onScale keeps it within 1 to 4, and the drag
     * handler and the parent's intercept flag read it.
     */
    private float scale = 1f;
    private boolean zoomEnabled = true;
    private DialogFragment dialog;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(boolean zoomEnabled, Activity activity, DialogFragment dialog) {
        super(activity);
        this.zoomEnabled = zoomEnabled;
        this.dialog = dialog;
        init(activity);
    }

    /**
     * Built from a layout, the view has zoom enabled and no dialog to dismiss.
     */
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped first, and the step applied is its ratio to the old
                // total, so the matrix never passes the bounds. For example, at 3.5 with a gesture
                // factor of 1.5 the total becomes 4 and the step is 4 / 3.5 ≈ 1.14.
                float next = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                applyZoom(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // The detector gives the distance as the old position minus the new, so the
                    // values are negated to move the picture with the finger.
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                // At 1x the scroll is left unconsumed, and the picture does not move.
                return scale > 1f;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    private void applyZoom(float factor, float x, float y) {
        // Runs on the first zoom only: taking over the current matrix before the switch keeps the
        // fitted picture where it was instead of jumping.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        matrix.postScale(factor, factor, x, y);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // While zoomed in the picture keeps the drag instead of the pager.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Always consuming the touch keeps the later moves of the gesture coming to both
        // detectors.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
