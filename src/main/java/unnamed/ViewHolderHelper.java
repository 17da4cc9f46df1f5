package unnamed;

/**
 * The row-view cache under the name some list adapters use: {@code ViewHolderHelper.get(row, id)} (see
 * {@link ViewHolderUtils}).
 */
public class ViewHolderHelper extends ViewHolderUtils {
}
