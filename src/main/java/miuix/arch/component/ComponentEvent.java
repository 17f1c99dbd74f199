/*
 * Declares a package-private contract for anything that exposes an event name.
 */
package miuix.arch.component;

interface ComponentEvent {
    String getEventName();
}
