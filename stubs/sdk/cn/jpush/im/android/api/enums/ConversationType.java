/* Stand-in for JMessage's ConversationType (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
