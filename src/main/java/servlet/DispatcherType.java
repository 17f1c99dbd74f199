/*
 * Kinds of dispatch through which a request can reach its target.
 */
package servlet;

public enum DispatcherType {
    FORWARD,
    INCLUDE,
    REQUEST,
    ASYNC,
    ERROR,
    ;
}
