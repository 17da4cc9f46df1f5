package unnamed;

/**
 * Fifteen volatile longs, 120 bytes, used as cache-line padding.
 */
class CacheLinePadding {
    volatile long pad1, pad2, pad3, pad4, pad5, pad6, pad7;// cache line padding
    volatile long pad8, pad9, pad10, pad11, pad12, pad13, pad14, pad15;// more padding
}
