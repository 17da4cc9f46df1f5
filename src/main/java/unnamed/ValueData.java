/*
 * Holds a string value and a code, together with an expiry time.
 */
package unnamed;

class ValueData {
    public String value;
    public int code;
    public long expiredAt;

    public ValueData(String value, int code) {
        this.value = value;
        this.code = code;
        // The expiry is one day ahead: 1000*60*60*24 = 86,400,000 ms added to the current epoch
        // milliseconds.
        this.expiredAt = System.currentTimeMillis() + (1000 * 60 * 60 * 24);
    }

    @Override
    public String toString() {
        return "ValueData{" +
               "value='" + value + '\'' +
               ", code=" + code +
               ", expired=" + expiredAt +
               '}';
    }
}
