/*
 * Callback that receives a thrown error together with its ErrorInfo.
 */
package unnamed;

@Keep
public interface ErrorListener {
    void onError(Throwable throwable, ErrorInfo info);
}
