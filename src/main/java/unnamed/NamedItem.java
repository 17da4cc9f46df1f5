package unnamed;

public interface NamedItem {
    /**
     * May return null when the item has no label.
     */
    @Nullable String getLabel();
}
