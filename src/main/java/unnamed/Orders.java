/*
 * Only a namespace for the empty OrderInfo type, which has no fields.
 */
package unnamed;

/**
 * Order messages; OrderHelper.process takes an OrderInfo and reads nothing from it.
 */
public final class Orders {

    public static final class OrderInfo {
    }
}
