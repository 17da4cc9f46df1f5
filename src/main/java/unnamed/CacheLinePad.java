/*
 * Holds fifteen volatile long fields, 120 bytes in all, and has no logic.
 */
package unnamed;

class CacheLinePad {
    volatile long pad0, pad1, pad2, pad3, pad4, pad5, pad6, pad7, pad8,
            pad9, pad10, pad11, pad12, pad13, pad14;
}
