/* Stand-in for JPush's UPSTurnCallBack (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
    void onResult(TokenResult result);
}
