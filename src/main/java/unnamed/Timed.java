package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Wraps a value together with a time value and the unit of that time.
 *
 * @param <T> the value type
 */
public final class Timed<T> {
    final T value;
    final long time;
    final TimeUnit unit;

    /**
     * Initializes the {@link Timed} instance.
     *
     * @param value the value to be wrapped
     * @param time  the time, see {@link #getTime()}.
     * @param unit  the unit to interpret the time value
     */
    public Timed(@x73 T value, long time, @x73 TimeUnit unit) {
        // value is not checked and may be null; hashCode and toString both handle a null value.
        this.value = value;
        this.time = time;
        this.unit = yd3.OooO0o(unit, "unit is null");
    }

    /**
     * Returns the time represented by this container.
     *
     * @return the time value
     */
    public long getTime() {
        return time;
    }

    /**
     * Converts the {@link #getTime()} value to the given target unit.
     *
     * @param targetUnit the target unit
     * @return the wrapped time converted to the target unit
     */
    public long convertTime(@x73 TimeUnit targetUnit) {
        // TimeUnit.convert truncates toward zero, so 1500 ms converted to SECONDS gives 1, and
        // results that overflow saturate at Long.MAX_VALUE or Long.MIN_VALUE.
        return targetUnit.convert(time, unit);
    }

    /**
     * Returns the time unit used for the conversion in {@link #convertTime(TimeUnit)}.
     *
     * @return the time unit used by this {@link Timed} instance.
     */
    @x73
    public TimeUnit getUnit() {
        return unit;
    }

    /**
     * Returns the wrapped value.
     *
     * @return the wrapped value
     */
    @x73
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // Raw time and unit are compared separately, so 1000 ms and 1 s are not equal.
        if (other instanceof Timed) {
            Timed<?> timed = (Timed<?>) other;
            return yd3.OooO0OO(value, timed.value)
                    && time == timed.time
                    && yd3.OooO0OO(unit, timed.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        T v = value;
        // A null value contributes 0 to the hash.
        int result = v != null ? v.hashCode() : 0;
        long time = this.time;
        result = 31 * result + (int) (time ^ (time >>> 31));
        result = 31 * result + unit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
