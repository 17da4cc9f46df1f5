/*
 * Extends jh0 with argument 1 and adds a mutable timestamp field.
 */
package unnamed;

public final class TimestampHolder extends jh0 {
    public long timestamp;

    public TimestampHolder() {
        super(1);
    }
}
