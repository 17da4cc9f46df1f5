package unnamed;

/**
 * A tap on a cell of an emoticon grid page.
 */
public interface EmoticonClickCallback extends EmoticonClickListener {
}
