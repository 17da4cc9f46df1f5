package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * A {@code double} array in which elements may be updated atomically. Elements are stored and
 * compared by their raw bit patterns.
 */
@jy0
@qu1
public class AtomicDoubleArray implements Serializable {
  /**
   * Elements are written as plain doubles by writeObject, so the stored form does not depend on
   * how the array is held in memory.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Holds each element as its raw long bits. It is transient because writeObject and readObject
   * stream the elements by hand.
   */
  private transient AtomicLongArray values;

  /** Creates a new {@code AtomicDoubleArray} of the given length, with all elements initially 0. */
  public AtomicDoubleArray(int length) {
    this.values = new AtomicLongArray(length);
  }

  /**
   * Reads exactly what writeObject wrote, in the same order: default fields, an int count, then
   * that many doubles.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    int length = in.readInt();
    ImmutableLongArray.Builder builder = ImmutableLongArray.OooO0o0();
    for (int i = 0; i < length; i++) {
      builder.OooO00o(Double.doubleToRawLongBits(in.readDouble()));
    }
    this.values = new AtomicLongArray(builder.OooO0o().OooOoo0());
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    // Stream format is one int length followed by each element as a double; readObject depends on
    // this order.
    int length = length();
    out.writeInt(length);
    for (int i = 0; i < length; i++) {
      out.writeDouble(get(i));
    }
  }

  /**
   * Returns the current value of the element at position {@code i}.
   *
   * @param i the index
   * @return the current value
   */
  public final double get(int i) {
    return Double.longBitsToDouble(values.get(i));
  }

  /**
   * Atomically sets the element at position {@code i} to the given value.
   *
   * @param i the index
   * @param newValue the new value
   */
  public final void set(int i, double newValue) {
    long next = Double.doubleToRawLongBits(newValue);
    values.set(i, next);
  }

  /**
   * Eventually sets the element at position {@code i} to the given value.
   *
   * @param i the index
   * @param newValue the new value
   */
  public final void lazySet(int i, double newValue) {
    long next = Double.doubleToRawLongBits(newValue);
    values.lazySet(i, next);
  }

  /**
   * Atomically sets the element at position {@code i} to {@code newValue} and returns the old
   * value.
   *
   * @param i the index
   * @param newValue the new value
   * @return the previous value
   */
  public final double getAndSet(int i, double newValue) {
    long next = Double.doubleToRawLongBits(newValue);
    return Double.longBitsToDouble(values.getAndSet(i, next));
  }

  /**
   * Atomically sets the element at position {@code i} to the given updated value if the current
   * value is bitwise equal to the expected value.
   *
   * @param i the index
   * @param expect the expected value
   * @param update the new value
   * @return {@code true} if successful. False return indicates that the actual value was not
   *     bitwise equal to the expected value.
   */
  public final boolean compareAndSet(int i, double expect, double update) {
    // Compares raw bits, not ==. For example, expect 0.0 fails against a stored -0.0, while a NaN
    // with the same bits succeeds.
    return values.compareAndSet(i, Double.doubleToRawLongBits(expect), Double.doubleToRawLongBits(update));
  }

  /**
   * Atomically sets the element at position {@code i} to the given updated value if the current
   * value is bitwise equal to the expected value.
   *
   * <p>May fail spuriously and does not provide ordering guarantees, so is only rarely an
   * appropriate alternative to {@code compareAndSet}.
   *
   * @param i the index
   * @param expect the expected value
   * @param update the new value
   * @return {@code true} if successful
   */
  public final boolean weakCompareAndSet(int i, double expect, double update) {
    // Uses the same raw-bit comparison as compareAndSet.
    return values.weakCompareAndSet(
        i, Double.doubleToRawLongBits(expect), Double.doubleToRawLongBits(update));
  }

  /**
   * Atomically adds the given value to the element at index {@code i}.
   *
   * @param i the index
   * @param delta the value to add
   * @return the previous value
   */
  @CanIgnoreReturnValue
  public final double getAndAdd(int i, double delta) {
    // Retry loop: if another thread changes the bits between the read and the CAS, the CAS fails
    // and the sum is recomputed from the fresh value.
    while (true) {
      long current = values.get(i);
      double currentVal = Double.longBitsToDouble(current);
      double nextVal = currentVal + delta;
      long next = Double.doubleToRawLongBits(nextVal);
      if (values.compareAndSet(i, current, next)) {
        return currentVal;
      }
    }
  }

  /**
   * Atomically adds the given value to the element at index {@code i}.
   *
   * @param i the index
   * @param delta the value to add
   * @return the updated value
   */
  @CanIgnoreReturnValue
  public double addAndGet(int i, double delta) {
    // Same retry loop as getAndAdd, but returns the sum that was actually stored.
    while (true) {
      long current = values.get(i);
      double currentVal = Double.longBitsToDouble(current);
      double nextVal = currentVal + delta;
      long next = Double.doubleToRawLongBits(nextVal);
      if (values.compareAndSet(i, current, next)) {
        return nextVal;
      }
    }
  }

  /**
   * Returns the length of the array.
   *
   * @return the length of the array
   */
  public final int length() {
    return values.length();
  }

  /**
   * Returns the String representation of the current values of array.
   *
   * @return the String representation of the current values of array
   */
  @Override
  public String toString() {
    int iMax = length() - 1;
    // An empty array returns early, so the loop below can assume index 0 exists.
    if (iMax == -1) {
      return "[]";
    }

    // Capacity guess of 17 chars per double plus 2 for ", ". For 3 elements that is 19 * 3 = 57.
    StringBuilder b = new StringBuilder((17 + 2) * (iMax + 1));
    b.append('[');
    // The only exit is the return at the last index, which keeps a trailing separator off the end.
    for (int i = 0; ; i++) {
      b.append(Double.longBitsToDouble(values.get(i)));
      if (i == iMax) {
        return b.append(']').toString();
      }
      b.append(',').append(' ');
    }
  }

  /**
   * Creates a new AtomicDoubleArray with the same length as, and all elements copied from, the
   * given array.
   *
   * @param array the array to copy elements from
   * @throws NullPointerException if array is null
   */
  public AtomicDoubleArray(double[] array) {
    int len = array.length;
    long[] longArray = new long[len];
    for (int i = 0; i < len; i++) {
      // Raw bits keep every element's exact bit pattern, matching how set and compareAndSet store
      // values.
      longArray[i] = Double.doubleToRawLongBits(array[i]);
    }
    this.values = new AtomicLongArray(longArray);
  }
}
