/*
 * Reads a field by name through reflection, lifting access checks first.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * Reads a declared field of an object, private ones included.
 */
public class ReflectUtils {
    public static Object getField(Class<?> cls, Object obj, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            // Any failure, such as a missing field or an object of the wrong class, gives null,
            // the same result as a field that holds null.
            return null;
        }
    }
}
