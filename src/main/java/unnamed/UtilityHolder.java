/*
 * Empty final class whose private constructor stops any instance from being created outside it.
 */
package unnamed;

public final class UtilityHolder {
    private UtilityHolder() {
    }
}
