/*
 * Non-instantiable holder of integer mode constants, with -1 for unspecified, plus a
 * source-retained type-use annotation.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class ModeConstants {

    private ModeConstants() {
    }

    public static final int MODE_UNSPECIFIED = -1;

    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;


    /**
     * Source retention means the compiler discards this annotation, so it is not visible at
     * runtime.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.TYPE_USE})
    public @interface TypeUseAnnotation {

    }
}
