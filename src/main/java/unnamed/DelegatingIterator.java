/*
 * Abstract iterator decorator whose hasNext, next and remove call the same method on the iterator
 * from delegate(), so subclasses override only what they change.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Iterator;

/**
 * An Iterator which forwards all its method calls to another Iterator. Subclasses should override
 * one or more methods to modify the behavior of the backing iterator as desired per the
 * decorator pattern.
 */
@ElementMarker
@GwtCompatible
public abstract class DelegatingIterator<T> extends ForwardingObject implements Iterator<T> {

  /** Constructor for use by subclasses. */
  protected DelegatingIterator() {}

  /** @return the backing iterator */
  @Override
  protected abstract Iterator<T> delegate();

  @Override
  public boolean hasNext() {
    // delegate() is called anew on every call, so each answer comes from whatever iterator it
    // returns at that moment.
    return delegate().hasNext();
  }

  @Override
  @NullableMarker
  @CanIgnoreReturnValue
  public T next() {
    return delegate().next();
  }

  @Override
  public void remove() {
    delegate().remove();
  }
}
