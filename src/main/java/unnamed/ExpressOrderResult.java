/*
 * Holds an order number that can only be read, through a single getter.
 */
package unnamed;

public class ExpressOrderResult {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
