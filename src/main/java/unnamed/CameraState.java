package unnamed;

/**
 * Represents the current state of a camera, made of a {@link #getType()} and an optional
 * {@link #getError()}.
 */
@RequiresApi(21)
@Excludable
public abstract class CameraState {
    /**
     * StateError accepts any int, not only these constants. Values outside 1 to 7 are classified
     * as critical too.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;

    /**
     * Builds a state with a null error.
     */
    @NonNull
    public static CameraState create(@NonNull Type2 type) {
        return createWithError(type, null);
    }

    @NonNull
    public static CameraState createWithError(@NonNull Type2 type, @Nullable StateError error) {
        return new CameraStateImpl(type, error);
    }

    @NonNull
    public abstract Type2 getType();

    @Nullable
    public abstract StateError getError();

    public enum Type2 {
        /**
         * The camera is waiting to be opened.
         */
        PENDING_OPEN,
        /**
         * The camera is currently opening.
         */
        OPENING,
        /**
         * The camera is open.
         */
        OPEN,
        /**
         * The camera is in the process of being closed.
         */
        CLOSING,
        /**
         * The camera is closed.
         */
        CLOSED
    }

    public enum ErrorCode {
        /**
         * Represents an error which a camera may be able to recover from.
         */
        RECOVERABLE,
        /**
         * Represents an error which is fatal for any future operations on the camera.
         */
        CRITICAL
    }

    /**
     * An error made of an integer code and an optional cause.
     */
    @Excludable
    public abstract static class StateError {
        @NonNull
        public static StateError create(int errorCode) {
            return createWithCause(errorCode, null);
        }

        @NonNull
        public static StateError createWithCause(int errorCode, @Nullable Throwable cause) {
            return new ErrorState(errorCode, cause);
        }

        public abstract int getCode();

        @Nullable
        public abstract Throwable getCause();

        /**
         * Classifies the error code.
         *
         * <p>Codes {@link CameraState#CODE_1}, {@link CameraState#CODE_2} and
         * {@link CameraState#CODE_3} are recoverable; all other codes are critical.
         */
        @NonNull
        public ErrorCode getErrorCode() {
            // Case order does not matter. Only codes 1, 2 and 3 give RECOVERABLE, and every other
            // int, negative ones included, gives CRITICAL.
            switch (getCode()) {
                case (CODE_2):
                case (CODE_1):
                case (CODE_3):
                    return ErrorCode.RECOVERABLE;
                default:
                    return ErrorCode.CRITICAL;
            }
        }
    }
}
