package unnamed;

public class PermissionResult {
    public String name;
    public boolean granted;
    public boolean shouldShowRationale;
}
