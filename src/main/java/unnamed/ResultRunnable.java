/*
 * Runnable that hands its stored integer code, converted through ErrorCode.fromValue, to the
 * callback when run.
 */
package unnamed;

public class ResultRunnable implements Runnable{
    public final int code;
    public final ConnectTask.Callback callback;

    public ResultRunnable(ConnectTask.Callback callback,int code){
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.onResult(ErrorCode.fromValue(code));
    }
}
