package unnamed;

import javax.annotation.CheckForNull;

@NonNullElements
@PlatformRestricted
public final class PrimitiveDefaults {
    private static final Float DEFAULT_FLOAT = 0.0F;
    private static final Double DEFAULT_DOUBLE = 0.0;

    private PrimitiveDefaults() {
    }

    @CheckForNull
    public static <T> T defaultValueOf(Class<T> type) {
        ArgCheck.checkNotNull(type);
        if (type.isPrimitive()) {
            if (type == Boolean.TYPE) {
                return (T) Boolean.FALSE;
            }

            if (type == Character.TYPE) {
                return (T) Character.valueOf('\u0000');
            }

            if (type == Byte.TYPE) {
                return (T) Byte.valueOf((byte) 0);
            }

            if (type == Short.TYPE) {
                return (T) Short.valueOf((short) 0);
            }

            if (type == Integer.TYPE) {
                return (T) Integer.valueOf(0);
            }

            if (type == Long.TYPE) {
                return (T) Long.valueOf(0L);
            }

            if (type == Float.TYPE) {
                return (T) DEFAULT_FLOAT;
            }

            if (type == Double.TYPE) {
                return (T) DEFAULT_DOUBLE;
            }
        }

        return null;
    }
}
