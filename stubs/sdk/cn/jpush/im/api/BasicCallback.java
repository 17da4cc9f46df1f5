/* Stand-in for JMessage's BasicCallback (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
