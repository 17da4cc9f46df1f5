package unnamed;

/**
 * Has no members; it carries only this annotation.
 */
@ud4(ud4.OooO00o.LIBRARY_GROUP)
interface LibraryGroupMarker {
}
