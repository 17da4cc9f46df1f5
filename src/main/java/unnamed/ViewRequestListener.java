/*
 * Turns a resource-ready notification into a callback with the target's View, skips the callback
 * when the target has no view, and always returns false.
 */
package unnamed;

import android.view.View;

public class ViewRequestListener<R> implements RequestListener<R> {
    private final ViewCallback listener;

    public ViewRequestListener(ViewCallback target) {
        this.listener = target;
    }

    @Override
    public boolean onResourceReady(R resource, ViewTarget view) {
        if (view.getView() != null) {
            listener.onViewReady(view.getView());
        }
        return false;
    }

    public interface ViewCallback {
        void onViewReady(View view);
    }
}
