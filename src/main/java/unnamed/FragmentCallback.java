/*
 * Callback receiving a non-null fragment manager and fragment when notified.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface FragmentCallback {
   @CallbackMethod
   void onFragmentChanged(@NonNullArg FragmentManager fragmentManager, @NonNullArg Fragment fragment);
}
