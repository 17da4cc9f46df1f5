/* Stand-in for JMessage's ContentType (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, video, file, location, custom, eventNotification, prompt
}
