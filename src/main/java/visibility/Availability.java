/*
 * Four-state enum running from ALWAYS through UNKNOWN and MAYBE to NEVER.
 */
package visibility;

public enum Availability {
    ALWAYS,
    UNKNOWN,
    MAYBE,
    NEVER
}
