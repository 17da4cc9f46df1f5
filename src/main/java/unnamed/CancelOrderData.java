/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package unnamed;

public class CancelOrderData {
}
