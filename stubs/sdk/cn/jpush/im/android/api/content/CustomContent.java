/* Stand-in for JMessage's CustomContent (key/value pairs) (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    private final Map<String, Object> values = new HashMap<>();

    public void setAllValues(Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) values.put(String.valueOf(e.getKey()), e.getValue());
    }

    public void setStringValue(String key, String value) {
        values.put(key, value);
    }

    public String getStringValue(String key) {
        Object v = values.get(key);
        return v == null ? null : String.valueOf(v);
    }

    public void setBooleanValue(String key, Boolean value) {
        values.put(key, value);
    }

    public Boolean getBooleanValue(String key) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : v == null ? null : Boolean.valueOf(String.valueOf(v));
    }

    public Map<String, Object> getAllValues() {
        return values;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
