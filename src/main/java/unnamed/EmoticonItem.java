/*
 * Read-only holder of an emoticon's content text and icon URI.
 */
package unnamed;

public class EmoticonItem {
    private String content;
    private String iconUri;

    public String getContent() {
        return content;
    }

    public String getIconUri() {
        return iconUri;
    }
}
