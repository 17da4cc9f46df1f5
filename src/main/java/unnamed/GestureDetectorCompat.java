/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one OnGestureListener.
 * newInstance always builds the three-level chain, and each event passes through every level in
 * turn. ScaleGestureDetectorImpl feeds the event to the platform ScaleGestureDetector.
 * PointerGestureDetector then masks the action and picks which finger is active.
 * StandardGestureDetector finally computes drag deltas and fling velocity from that finger's
 * coordinates. The levels share lastTouchX and lastTouchY, which the pointer level rewrites when
 * the active finger lifts; the listener must be set before the first event, since callbacks
 * dereference it unchecked.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class GestureDetectorCompat {
    static final String LOG_TAG = "VersionedGestureDetector";
    /**
     * Assigned by newInstance only after the constructor has run, so it is null during
     * construction.
     */
    OnGestureListener listener;

    public interface OnGestureListener {

        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);
    }

    public abstract boolean isInProgress();

    public abstract boolean onTouchEvent(MotionEvent motionEvent);

    public static GestureDetectorCompat newInstance(Context context,
        OnGestureListener listener) {
        // The scale-capable class is returned unconditionally; the other two classes serve only as
        // its superclasses, and no platform version is checked here.
        GestureDetectorCompat detector = new ScaleGestureDetectorImpl(context);
        detector.listener = listener;
        return detector;
    }

    /**
     * Single-pointer drag and fling detection; a drag starts only once movement from the down
     * position reaches the touch slop, and a fling needs a drag first.
     */
    private static class StandardGestureDetector extends GestureDetectorCompat {
        float lastTouchX;
        float lastTouchY;

        /**
         * Pixels per second, already scaled for screen density by ViewConfiguration.
         */
        final float minFlingVelocity;

        final float touchSlop;

        private boolean isDragging;

        /**
         * Obtained on each down, recycled and nulled on up or cancel, so it is null between
         * gestures; that is why every use checks it.
         */
        private VelocityTracker velocityTracker;

        public StandardGestureDetector(Context context) {
            ViewConfiguration vc = ViewConfiguration.get(context);
            this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
            this.touchSlop = vc.getScaledTouchSlop();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x;
            float y;
            // The action is not masked here, so pointer down/up events match no case and are
            // ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.velocityTracker = VelocityTracker.obtain();
                    this.velocityTracker.addMovement(event);
                    this.lastTouchX = getActiveX(event);
                    this.lastTouchY = getActiveY(event);
                    // Reset so every new gesture must cross the slop again before any drag is
                    // reported.
                    this.isDragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                    float vX;
                    float vY;
                    // A tap that never crossed the slop ends here without any fling callback.
                    if (this.isDragging && this.velocityTracker != null) {
                        this.lastTouchX = getActiveX(event);
                        this.lastTouchY = getActiveY(event);
                        this.velocityTracker.addMovement(event);
                        // The unit 1000 gives velocities in pixels per second, matching
                        // minFlingVelocity.
                        this.velocityTracker.computeCurrentVelocity(1000);
                        vX = this.velocityTracker.getXVelocity();
                        vY = this.velocityTracker.getYVelocity();
                        // Either axis alone can pass the threshold: vX = -50, vY = 900 with a
                        // minimum of 400 gives max 900 ≥ 400, so onFling receives velocities 50
                        // and -900 after negation.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                            this.listener.onFling(this.lastTouchX, this.lastTouchY, -vX, -vY);
                        }
                    }
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = getActiveX(event);
                    y = getActiveY(event);
                    float dx = x - this.lastTouchX;
                    float dy = y - this.lastTouchY;
                    if (!this.isDragging) {
                        // Until dragging starts, lastTouch stays at the down point unless the
                        // pointer level rewrote it. So this measures the straight-line distance
                        // from there: dx = 3, dy = 4 gives 5, which with a slop of 8 is still not
                        // a drag.
                        this.isDragging = Math.sqrt((dx * dx) + (dy * dy))
                                >= this.touchSlop;
                    }
                    if (this.isDragging) {
                        // The first drag delta includes the whole distance covered while inside
                        // the slop; later deltas are measured from the previous reported position.
                        this.listener.onDrag(dx, dy);
                        this.lastTouchX = x;
                        this.lastTouchY = y;
                        if (this.velocityTracker != null) {
                            // Moves are fed to the tracker only while dragging, so the fling
                            // velocity comes from the down event plus drag movement.
                            this.velocityTracker.addMovement(event);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                        break;
                    }
                    break;
            }
            return true;
        }

        /**
         * Overridden by the pointer subclass to read the active finger instead of the first
         * pointer.
         */
        float getActiveX(MotionEvent ev) {
            return ev.getX();
        }

        float getActiveY(MotionEvent ev) {
            return ev.getY();
        }
    }

    @TargetApi(5)
    private static class PointerGestureDetector extends StandardGestureDetector {
        private static final int INVALID_POINTER_ID = -1;
        /**
         * Pointer id, not index; it stays valid as other fingers come and go.
         */
        private int activePointerId = INVALID_POINTER_ID;
        /**
         * Index of the active pointer within the current event, recomputed for every event.
         */
        private int activePointerIndex = 0;

        public PointerGestureDetector(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            int pointerIndex;
            // The mask strips the pointer index.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The first finger down becomes the active pointer.
                    this.activePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.activePointerId = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Takes the index of the lifting finger from the action bits.
                    int liftedIndex = (MotionEvent.ACTION_POINTER_INDEX_MASK & ev.getAction()) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (ev.getPointerId(liftedIndex) == this.activePointerId) {
                        // If the active finger lifted, switch to index 1 when index 0 lifted and
                        // to 0 otherwise. Moving lastTouch to that finger keeps the next move
                        // delta from jumping.
                        pointerIndex = liftedIndex == 0 ? 1 : 0;
                        this.activePointerId = ev.getPointerId(pointerIndex);
                        this.lastTouchX = ev.getX(pointerIndex);
                        this.lastTouchY = ev.getY(pointerIndex);
                        break;
                    }
                    break;
            }
            // Despite its name, pointerIndex holds a pointer id here; with no active pointer the
            // id 0 is looked up.
            int i = this.activePointerId;
            if (i == INVALID_POINTER_ID) {
                pointerIndex = 0;
            } else {
                pointerIndex = i;
            }
            // findPointerIndex returns -1 if the id is not present in this event.
            this.activePointerIndex = ev.findPointerIndex(pointerIndex);
            // The base class receives the unmasked action, so it handles only plain down, move, up
            // and cancel.
            return super.onTouchEvent(ev);
        }

        @Override
        float getActiveX(MotionEvent ev) {
            // If the stored index is invalid for this event and the call throws, the first
            // pointer's coordinate is used instead.
            try {
                return ev.getX(this.activePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        @Override
        float getActiveY(MotionEvent ev) {
            try {
                return ev.getY(this.activePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }
    }

    @TargetApi(8)
    private static class ScaleGestureDetectorImpl extends PointerGestureDetector {
        /**
         * Forwards each scale step with the platform's scale factor relative to the previous
         * event, plus the focus point.
         */
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener =
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        ScaleGestureDetectorImpl.this.listener
                                .onScale(detector.getScaleFactor(), detector.getFocusX(),
                                        detector.getFocusY());
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Returning true accepts the pinch; false would make the platform ignore
                        // the rest of it.
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                    }
                };
        private final ScaleGestureDetector scaleDetector;

        public ScaleGestureDetectorImpl(Context context) {
            super(context);
            this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            // Reports only the pinch state, not drags.
            return this.scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector's result is ignored and the event always continues to drag and
            // fling handling, so a pinch can also produce drag callbacks from the active finger.
            this.scaleDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }
}
