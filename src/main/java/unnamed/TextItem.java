/*
 * Holds row text that is either given directly or joined from a key and a value. getContent
 * prefers text and falls back to key + value only when text is null.
 */
package unnamed;

public class TextItem {
    private String key;
    private String value;
    public String text;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public TextItem() {
    }

    public TextItem(String text) {
        this.text = text;
    }

    public TextItem(String key, String value) {
        this.key = key;
        this.value = value;
        // text is fixed here, so later setKey or setValue calls don't change getContent.
        // TextItem("A", "1") still reads "A1" after setValue("2").
        this.text = key + value;
    }

    public String getContent() {
        // A null part is joined as the word null, so an item built with no arguments reads
        // "nullnull".
        return text != null ? text : key + value;
    }
}
