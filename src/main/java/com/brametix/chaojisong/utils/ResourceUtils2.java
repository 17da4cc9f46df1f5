package com.brametix.chaojisong.utils;

/**
 * The app's strings read where no context is at hand, under the name some callers use:
 * {@code getString} and {@code getStringArray} of {@link unnamed.ColorUtils}.
 */
public class ResourceUtils2 extends unnamed.ColorUtils {
}
