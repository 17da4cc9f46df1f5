/*
 * Holds only the empty nested Option type, and neither type has any state.
 */
package unnamed;

/**
 * A group of order options; CarOrderActivity keeps a list of its options.
 */
public class OptionGroup {

    public static class Option {
    }
}
