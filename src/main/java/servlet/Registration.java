/*
 * Named registration marker with a dynamic subtype that adds no members.
 */
package servlet;

public interface Registration extends Named {
    interface DynamicRegistration extends Registration, Named {
    }
}
