package assent;

/**
 * Assent callback interface that can be invoked with the permission results in {@linkplain #onPermissionResult(PermissionResultSet)}
 */
public interface AssentCallback {
    /**
     * Receives the full result set of one permission request.
     */
    void onPermissionResult(PermissionResultSet result);
}
