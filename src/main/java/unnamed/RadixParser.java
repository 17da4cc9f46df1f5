/*
 * Splits a number string into its digits and its radix, chosen by prefix: "0x", "0X" or "#" give
 * 16, a leading "0" with more characters gives 8, and anything else gives 10. Only the prefix is
 * removed; the digits are not checked here.
 */
package unnamed;

@Immutable2
@GwtCompatible2
final class RadixParser {
    /*
     * The string to parse.
     */
    final String text;
    /*
     * The radix to parse in.
     */
    final int radix;

    private RadixParser(String text, int radix) {
        this.text = text;
        this.radix = radix;
    }

    static RadixParser parse(String string) {
        // Check for empty string
        if (string.length() == 0) {
            throw new NumberFormatException("empty string");
        }

        /*
         * Extract radix and string part.
         */
        char firstChar = string.charAt(0);
        String number;
        int radix;
        // Must be tested before the octal case, or "0x1F" would give radix 8 with digits "x1F".
        if (string.startsWith("0x") || string.startsWith("0X")) {
            radix = 16;
            number = string.substring(2);
        } else if (firstChar == '#') {
            radix = 16;
            number = string.substring(1);
        } else if (firstChar == '0' && string.length() > 1) {
            radix = 8;
            number = string.substring(1);
        } else {
            // default is base 10
            radix = 10;
            number = string;
        }
        return new RadixParser(number, radix);
    }
}
