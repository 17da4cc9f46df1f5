package unnamed;

/**
 * Holds an onNext value, an error or the completion signal.
 *
 * @param <T> the type of the notification value
 */
public final class Notification2<T> {

    /**
     * Holds null for completion, the wrapped error for onError, and otherwise the onNext value.
     * Because onNext values are never null, null means completion only.
     */
    final Object value;

    /**
     * This one shared instance stands for every completion. Equality goes by value, so any two
     * completion notifications compare equal.
     */
    static final Notification2<Object> COMPLETE = new Notification2<>(null);

    private Notification2(Object value) {
        this.value = value;
    }

    /**
     * Creates an OnComplete notification.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public static <T> Notification2<T> createOnComplete() {
        // The cast never reaches a T value, because COMPLETE holds null.
        return (Notification2<T>) COMPLETE;
    }

    /**
     * Creates an OnError notification.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public static <T> Notification2<T> createOnError(@NotNull Throwable error) {
        Preconditions2.checkNotNull(error, "error is null");
        // The error is stored in wrapped form; isError and getError read it back in that form.
        return new Notification2<>(NotificationUtil.wrapError(error));
    }

    /**
     * Creates an OnNext notification.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public static <T> Notification2<T> createOnNext(@NotNull T value) {
        // Null is rejected because a null value would read as completion.
        Preconditions2.checkNotNull(value, "value is null");
        return new Notification2<>(value);
    }

    /**
     * Returns an error represented by this notification or `null` if this is not an error notification.
     */
    @KeyNullable
    public Throwable getError() {
        Object v = value;
        if (NotificationUtil.isError(v)) {
            return NotificationUtil.getError(v);
        }
        return null;
    }

    /**
     * Returns true if this notification represents an onComplete invocation of subscriber, false otherwise.
     */
    public boolean isOnComplete() {
        return value == null;
    }

    /**
     * Returns a value represented by this notification or `null` if this is not an onNext notification.
     */
    @KeyNullable
    @SuppressWarnings("unchecked")
    public T getValue() {
        return value == null || NotificationUtil.isError(value) ?
                null : (T) value;
    }

    /**
     * Returns true if this notification represents an onError invocation of subscriber, false otherwise.
     */
    public boolean isOnError() {
        return NotificationUtil.isError(value);
    }

    /**
     * Returns true if this notification represents an onNext invocation of subscriber, false otherwise.
     */
    public boolean hasValue()  {
        Object v = value;
        return v != null && !NotificationUtil.isError(v);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Notification2) {
            Notification2<?> other = (Notification2<?>) obj;
            return Preconditions2.equal(value, other.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        Object v = value;
        // Completion hashes to 0.
        return v != null ? v.hashCode() : 0;
    }

    @Override
    public String toString() {
        Object v = value;
        if (v == null) {
            return "OnCompleteNotification";
        }
        if (NotificationUtil.isError(v)) {
            return "OnErrorNotification[" + NotificationUtil.getError(v) + "]";
        }
        return "OnNextNotification[" + value + "]";
    }
}
