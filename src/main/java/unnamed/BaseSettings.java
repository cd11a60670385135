/*
 * Concrete subclass of Settings that declares no members of its own.
 */
package unnamed;

public class BaseSettings extends Settings {

}
