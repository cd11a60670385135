/*
 * Holds the java.nio.file.Path class object in a public final field.
 */
package unnamed;

import java.nio.file.Path;

public class PathTypeHolder extends PathHolderBase {
    public final Class pathClass = Path.class;
}
