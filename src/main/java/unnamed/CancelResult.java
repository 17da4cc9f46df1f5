/*
 * Empty class with no fields or methods, so it holds no result data.
 */
package unnamed;

public class CancelResult {
}
