package unnamed;

import android.view.Menu;

/**
 * A {@link Menu} that can show dividers between groups.
 */
@RestrictTo(RestrictTo.Level.LIBRARY_GROUP_PREFIX)
public interface GroupedMenu extends Menu {
  @Override
  void setGroupDividerEnabled(boolean dividerEnabled);

  /**
   * An item value splits into a low 16-bit id and a high 16-bit category. For 0x00020005, the id
   * is 5 and (value & CATEGORY_MASK) >> 16 gives category 2.
   */
  int ID_MASK = 0xffff;

  int CATEGORY_SHIFT = 0x10;

  int CATEGORY_MASK = 0xffff0000;

  int NONE = 0;

  /**
   * The value 4 (bit 2) falls inside ALL_FLAGS.
   */
  int DIVIDER_FLAG = 0x00000004;

  int ALL_FLAGS = 0x1100F;
}
