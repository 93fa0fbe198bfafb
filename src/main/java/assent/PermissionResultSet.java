package assent;

/**
 * The permissions and grant results of one permission request.
 */
public class PermissionResultSet {
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionResultSet(String[] permissions, int[] grantResults) {
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
