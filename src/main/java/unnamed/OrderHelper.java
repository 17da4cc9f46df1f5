/*
 * Offers one static entry point that accepts an order and does nothing.
 */
package unnamed;

public final class OrderHelper {

    // No-op.
    public static void process(Orders.OrderInfo order) {}

}
