/*
 * Serializable abstract base for subclasses, constructed with a name string.
 */
package unnamed;

import java.io.Serializable;

public abstract class NamedBase implements Serializable {
  public NamedBase(String name)
  {
  }
}
