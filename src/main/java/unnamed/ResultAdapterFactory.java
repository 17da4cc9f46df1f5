/*
 * Retrofit call adapter factory that claims only methods returning Call, hands the Call back
 * unchanged and reports its first type argument as the body type; other return types get null so
 * Retrofit tries another factory.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class ResultAdapterFactory extends CallAdapter. Factory {
  static final CallAdapter. Factory FACTORY = new ResultAdapterFactory();

  @Override public CallAdapter<?, ?> get(
      Type returnType, Annotation[] annotations, Retrofit retrofit) {
    if (getRawType(returnType) != Call.class) {
      return null;
    }
    final Type responseType = TypeUtils.firstTypeArgument(returnType);
    return new CallAdapter<Object, Call<?>>() {
      @Override public Type responseType() {
        return responseType;
      }

      @Override public Call<Object> adapt(Call<Object> call) {
        return call;
      }
    };
  }
}
