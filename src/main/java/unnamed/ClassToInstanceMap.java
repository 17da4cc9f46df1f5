/*
 * A Map keyed by class whose getInstance and putInstance tie each key's class to its value's type
 * through one type parameter; either call may return null.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.DoNotMock;

import java.util.Map;

import javax.annotation.CheckForNull;

@DoNotMock("Use ImmutableClassToInstanceMap or MutableClassToInstanceMap")
@ElementMarker
@GwtCompatible2
public interface ClassToInstanceMap<B> extends Map<Class<? extends B>, B> {
    @CheckForNull
    <T extends B> T getInstance(Class<T> type);

    @CheckForNull
    @CanIgnoreReturnValue
    <T extends B> T putInstance(Class<T> type, T value);
}
