/*
 * A plain holder of two public flags, both false until a caller sets them.
 */
package unnamed;

public class PermissionResult {
    public boolean granted;
    public boolean shouldShowRationale;
}
