/* Stand-in for JMessage's MessageDirect (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
