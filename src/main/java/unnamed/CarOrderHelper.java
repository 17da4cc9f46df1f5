package unnamed;

/**
 * Helper that CarOrderActivity holds a field of; nothing calls a member of it.
 */
public class CarOrderHelper {
}
