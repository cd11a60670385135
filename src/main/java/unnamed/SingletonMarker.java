/*
 * A stateless CallbackMarker whose only instance is INSTANCE.
 */
package unnamed;

public final class SingletonMarker implements CallbackMarker
{
  public static final SingletonMarker INSTANCE = new SingletonMarker();

  private SingletonMarker() {
  }
}
