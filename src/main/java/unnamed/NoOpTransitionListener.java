/*
 * Gives empty bodies to the five Transition.OooOOO0 callbacks it overrides, so subclasses override
 * only the ones they need.
 */
package unnamed;

import androidx.transition.Transition;

abstract class NoOpTransitionListener implements Transition.OooOOO0 {
  @Override
  public void OooO0O0(Transition transition) {}

  @Override
  public void OooO00o(Transition transition) {}

  @Override
  public void OooO0Oo(Transition transition) {}

  @Override
  public void OooO0o0(Transition transition) {}

  @Override
  public void OooO0OO(Transition transition) {}
}
