/*
 * Callback that receives either raw bytes or a result string with a message.
 */
package unnamed;

public interface ResultCallback2 extends BaseCallback {

    void onData(byte[] bytes);

    void onResult(String result, String resultMessage);

}
