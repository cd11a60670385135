/*
 * Abstract base for Resource implementations that adds no members of its own.
 */
package unnamed;

public abstract class AbstractResource implements Resource {
}
