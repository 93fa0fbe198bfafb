package assent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * AfterPermissionResult can be used on an Activity / Fragment method to get the result of a permission request
 * for the given permissions.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AfterPermissionResult {
    // Permissions whose request result this method receives; RUNTIME retention keeps the list
    // readable by reflection.
    String[] permissions();
}
