/*
 * Waits for an ImageView to be laid out, then starts a Picasso request resized to the view's
 * measured width and height. It registers itself as a pre-draw listener on construction and
 * unregisters either once the view has a size or when cancel is called.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class DeferredRequestCreator implements ViewTreeObserver.OnPreDrawListener {
    final WeakReference<ImageView> target;
    final Picasso picasso;
    Callback callback;

    DeferredRequestCreator(Picasso picasso, ImageView target) {
        this(picasso, target, null);
    }

    DeferredRequestCreator(Picasso picasso, ImageView target, Callback callback) {
        this.picasso = picasso;
        // Held weakly so a pending request does not keep the view alive; each callback checks
        // whether it has been collected.
        this.target = new WeakReference<ImageView>(target);
        this.callback = callback;

        target.getViewTreeObserver().addOnPreDrawListener(this);
    }

    void cancel() {
        callback = null;
        ImageView target = this.target.get();
        if (target == null) {
            return;
        }
        ViewTreeObserver vto = target.getViewTreeObserver();
        if (!vto.isAlive()) {
            return;
        }
        vto.removeOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        ImageView target = this.target.get();
        if (target == null) {
            return true;
        }

        ViewTreeObserver vto = target.getViewTreeObserver();
        if (!vto.isAlive()) {
            return true;
        }

        int width = target.getWidth();
        int height = target.getHeight();

        // Before layout the size is 0; returning true lets this frame draw and keeps listening for
        // the next one.
        if (width <= 0 || height <= 0) {
            return true;
        }

        // Removed before the request is issued, so it is issued only once.
        vto.removeOnPreDrawListener(this);

        picasso.newRequest().resize(width, height)
                .into(target, callback);

        return true;
    }
}
