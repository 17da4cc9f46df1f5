/*
 * Interface grouping int constants with source-only type-use annotations, plus four abstract
 * methods: getName, getKind, and two checks that return an int and may throw m31.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface Flags {

    /**
     * SOURCE retention means these annotations are dropped at compile time and cannot be read
     * through reflection.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    @interface TypeUse1 {}

    int CONSTANT_1 = 0;
    @Deprecated int CONSTANT_2 = 3;

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    @interface TypeUse2 {}

    /**
     * 7 equals CONSTANT_4 | CONSTANT_5 | CONSTANT_6 (4 | 2 | 1), and 24 below equals CONSTANT_9 |
     * CONSTANT_10 (16 | 8).
     */
    int CONSTANT_3 = 7;
    @Deprecated int CONSTANT_4 = 4;
    @Deprecated int CONSTANT_5 = 2;
    @Deprecated int CONSTANT_6 = 1;

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    @interface TypeUse3 {}

    int CONSTANT_7 = 24;
    @Deprecated int CONSTANT_8 = 0;
    int CONSTANT_9 = 16;
    int CONSTANT_10 = 8;

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    @interface TypeUse4 {}

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    @interface TypeUse5 {}

    @Deprecated
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    @interface TypeUse6 {}

    /**
     * Values repeat below (32, 64 and 128 twice, 0 three times), so comparing a value cannot tell
     * which of these constants produced it.
     */
    int CONSTANT_11 = 64;
    int CONSTANT_12 = 32;
    int CONSTANT_13 = 32;
    int CONSTANT_14 = 0;
    int CONSTANT_15 = 64;
    int CONSTANT_16 = 128;
    int CONSTANT_17 = 128;
    int CONSTANT_18 = 0;
    int CONSTANT_19 = 0;

    String getName();

    int getKind();

    int checkFormat(xk1 format) throws m31;

    int checkMixed() throws m31;
}
