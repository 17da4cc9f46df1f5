/*
 * Single-method callback. EmoticonClickCallback extends it without adding anything, so either type
 * can report taps.
 */
package unnamed;

/**
 * A tap in the emoticon panel: the item (TextItem or EmoticonItem), whether it is text or a big
 * image (Constants.EMOTICON_CLICK_*), and whether the delete cell was tapped.
 */
public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
