/*
 * Static wrappers around one shared Gson instance for reading and writing JSON, plus a reader for
 * the error body of a Retrofit HTTP failure.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * JSON to and from objects (Gson).
 */
public class JsonUtils {

    /**
     * One default Gson is shared by all callers; it keeps no state between calls, so any thread
     * can use it.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        // TypeToken builds List<type> at run time, so parseList(json, Foo.class) yields a List of
        // Foo instead of Gson's default maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * The body of an HTTP error answer, or null when the failure is no HTTP error.
     */
    public static String getErrorBody(Throwable throwable) throws IOException {
        if (throwable instanceof HttpException && ((HttpException) throwable).response() != null) {
            ResponseBody body = ((HttpException) throwable).response().errorBody();
            return body == null ? null : body.string();
        }
        return null;
    }
}
