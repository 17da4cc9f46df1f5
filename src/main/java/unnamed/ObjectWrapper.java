/*
 * Abstract holder for an object; wrap returns an ObjectWrapperImpl built around the given object.
 */
package unnamed;

/**
 * Wraps an arbitrary object.
 */
@RequiresApi(21)
@Excludable
public abstract class ObjectWrapper {

  @NonNull
  public static ObjectWrapper wrap(@NonNull Object object) {
    return new ObjectWrapperImpl(object);
  }

  @NonNull
  public abstract Object getWrappedObject();

}
