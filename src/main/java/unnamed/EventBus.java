/*
 * Process-wide singleton. register and unregister guard one shared listener list with its own
 * lock, and post sends every event to deliver on the main thread. deliver iterates a copy of the
 * list, so listeners may register or unregister during a round without breaking the loop.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: an event is a code with an optional value, delivered on the main thread to
 * every listener registered at the time of the post.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventListener listener) {
        synchronized (listeners) {
            // Null and already-registered listeners are ignored, so registering twice still gives
            // one delivery per event.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregister(EventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void post(int code) {
        post(code, null);
    }

    public void post(final int code, final Object data) {
        // On the main thread, listeners run before post returns; from any other thread, post
        // queues the delivery and returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(code, data);
        } else {
            handler.post(() -> deliver(code, data));
        }
    }

    private void deliver(int code, Object data) {
        List<EventListener> current;
        synchronized (listeners) {
            // The copy is taken when deliver runs, so a post from another thread reaches the
            // listeners registered by then, and a listener registered during the round waits for
            // the next event.
            current = new ArrayList<>(listeners);
        }
        for (EventListener listener : current) {
            // a listener unregistered by an earlier one in this round gets nothing
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    continue;
                }
            }
            // update runs outside the lock, so a listener can call register or unregister from
            // inside it without blocking.
            listener.update(code, data);
        }
    }

    public interface EventListener {
        <T> void update(int code, T data);
    }
}
