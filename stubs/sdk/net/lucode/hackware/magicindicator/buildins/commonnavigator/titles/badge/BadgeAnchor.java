// Stand-in for MagicIndicator's BadgeAnchor: what a badge offset is measured from.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * MagicIndicator's enum also has LEFT, RIGHT and more.
 */
public enum BadgeAnchor {
    /** top edge of the title (y rule) */
    TOP,
    /** right end of the title's text (x rule) */
    CONTENT_RIGHT
}
