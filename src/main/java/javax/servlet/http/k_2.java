/*
 * Marker interface with no members; implementing it adds no methods.
 */
package javax.servlet.http;

public interface k_2 {
}
