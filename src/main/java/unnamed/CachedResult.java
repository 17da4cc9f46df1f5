/*
 * Holds an optional boolean flag together with a string key; getFlag reads an unset flag as false,
 * and matchesKey never matches an empty or null key.
 */
package unnamed;

import android.text.TextUtils;

class CachedResult {
    Boolean flag;
    String key;

    boolean getFlag() {
        return flag != null ? flag : false;
    }

    void setFlag(boolean flag) {
        this.flag = flag;
    }

    boolean hasFlag() {
        return this.flag != null;
    }

    boolean matchesKey(String key) {
        if (TextUtils.isEmpty(key)) return false;
        return TextUtils.equals(this.key, key);
    }

    void setKey(String key) {
        this.key = key;
    }

}
