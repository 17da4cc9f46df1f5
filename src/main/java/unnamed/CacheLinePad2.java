/*
 * Occupies memory after PaddingBase's fields with fifteen volatile long fields that are never
 * read.
 */
package unnamed;

class CacheLinePad2 extends PaddingBase
{
    // padding only, never read
    @SuppressWarnings( "unused" )
    volatile long pad1, pad2, pad3, pad4, pad5, pad6, pad7, pad8, pad9, pad10, pad11, pad12, pad13, pad14, pad15;
}
