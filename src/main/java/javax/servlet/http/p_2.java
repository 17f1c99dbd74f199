/*
 * Empty interface declaring no members, so implementing it adds nothing.
 */
package javax.servlet.http;

public interface p_2 {
}
