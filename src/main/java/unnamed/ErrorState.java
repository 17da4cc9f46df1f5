/*
 * Immutable value holding a camera error code and an optional cause. Its equality, hash and string
 * forms match any CameraState.StateError by code and cause.
 */
package unnamed;

/** State implementation for camera error. */
final class ErrorState extends CameraState.StateError
{

    private final int code;
    private final Throwable cause;

    ErrorState(int code, @Nullable Throwable cause){
        this.code = code;
        this.cause = cause;
    }

    @Nullable
    @Override
    public Throwable getCause(){
        return cause;
    }

    @Override
    public int getCode(){
        return code;
    }

    @Override
    public boolean equals(Object o){
        if (o == this) {
            return true;
        }
        // Accepts any StateError implementation through its getters; causes are compared with
        // equals, and a null cause matches only a null cause.
        if (o instanceof CameraState.StateError) {
            CameraState.StateError that = (CameraState.StateError) o;
            return this.code == that.getCode() && (this.cause == null
                    ? that.getCause() == null : this.cause.equals(that.getCause()));
        }
        return false;
    }

    @Override
    public int hashCode(){
        // Mixes the code and then the cause, using multiplier 1000003 and XOR; a null cause
        // contributes 0, in line with equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.code;
        h$ *= 1000003;
        h$ ^= (this.cause == null) ? 0 : this.cause.hashCode();
        return h$;
    }

    @Override
    public String toString(){
        return "StateError{"
                + "code=" + code + ", "
                + "cause=" + cause
                + "}";
    }
}
