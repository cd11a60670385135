/*
 * Interface adding no members to MarkerBase, so implementing it only tags a type.
 */
package unnamed;

public interface SubMarker extends MarkerBase {
}
