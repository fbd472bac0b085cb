package lib.permissions.request;

/**
 * Told once whether a runtime permission was granted.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
