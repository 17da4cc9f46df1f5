/*
 * Builds a UserHandle for an app uid: from API 24 through the public
 * UserHandle.getUserHandleForUid, and below that through reflection on UserHandle's hidden static
 * getUserId(int) and its int constructor. The reflected members are looked up once, made
 * accessible and kept in static fields for later calls.
 */
package unnamed;

import android.os.Build;
import android.os.UserHandle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class UserHandleCompat {

    @Nullable
    private static Constructor<UserHandle> userHandleConstructor;
    @Nullable
    private static Method userIdMethod;

    private UserHandleCompat() {
    }

    private static Method getUserIdMethod() throws NoSuchMethodException {
        if (userIdMethod == null) {
            userIdMethod = UserHandle.class.getDeclaredMethod("getUserId", int.class);
            userIdMethod.setAccessible(true);
        }
        return userIdMethod;
    }

    private static Constructor<UserHandle> getUserHandleConstructor() throws NoSuchMethodException {
        if (userHandleConstructor == null) {
            userHandleConstructor = UserHandle.class.getDeclaredConstructor(int.class);
            userHandleConstructor.setAccessible(true);
        }
        return userHandleConstructor;
    }

    /**
     * Gets a UserHandle for a given UID.
     */
    @NonNull
    public static UserHandle getUserHandle(int uid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Api24Helper.fromUid(uid);
        }

        try {
            // getUserId is static, so invoke gets null as its receiver; the int it returns is
            // boxed and passed to the constructor.
            Integer userId = (Integer) getUserIdMethod().invoke(null, uid);
            return getUserHandleConstructor().newInstance(userId);
        } catch (NoSuchMethodException e) {
            NoSuchMethodError nsme = new NoSuchMethodError();
            nsme.initCause(e);
            throw nsme;
        } catch (IllegalAccessException e) {
            IllegalAccessError iae = new IllegalAccessError();
            iae.initCause(e);
            throw iae;
        } catch (InstantiationException e) {
            InstantiationError ie = new InstantiationError();
            ie.initCause(e);
            throw ie;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @RequiresApi(24)
    private static class Api24Helper {

        @NonNull
        static UserHandle fromUid(int uid) {
            // Kept in its own nested class so the API 24 call is only reached on devices that have
            // it.
            return UserHandle.getUserHandleForUid(uid);
        }
    }
}
