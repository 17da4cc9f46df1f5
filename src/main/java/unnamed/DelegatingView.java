/*
 * View wrapper built on l82 that answers OooO00o by forwarding to the held delegate when it
 * implements b94, and returns false otherwise.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("ViewConstructor")
public class DelegatingView extends l82 implements b94 {
    public DelegatingView(View delegate) {
        super(delegate);
    }

    @Override
    public boolean OooO00o(boolean enabled) {
        f94 delegate = OooooOo;
        if (delegate instanceof b94) {
            return ((b94) delegate).OooO00o(enabled);
        }
        return false;
    }
}
