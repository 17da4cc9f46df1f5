package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A held null means disposed. releaseValue runs at most once per instance.
 */
abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

  private static final long serialVersionUID = 6537757548749041217L;

  ReferenceDisposable(T value) {
    // Null is rejected here because a held null already means disposed.
    super(Preconditions2.requireNonNull(value, "value is null"));
  }

  /**
   * Called with the held value when this disposable is disposed.
   * @param value the never-null value that was held
   */
  protected abstract void releaseValue(@Nullable T value);

  @Override
  public final boolean isDisposed() {
    return get() == null;
  }

  @Override
  public final void dispose() {
    // This plain read skips the atomic swap when the object is already disposed.
    if (get() != null) {
      // Only the caller whose swap gets the value releases it, even when dispose calls race.
      T value = getAndSet(null);
      if (value != null) {
        releaseValue(value);
      }
    }
  }
}
