/*
 * Callback interface that receives a finished Task2 through onComplete.
 */
package unnamed;

public interface OnCompleteListener2<TResult> {
    void onComplete(Task2<TResult> task);
}
