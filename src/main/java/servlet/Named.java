/*
 * Anything that exposes a name through getName.
 */
package servlet;

public interface Named {
    String getName();
}
