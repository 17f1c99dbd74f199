// Stand-in for the vendor UI library's preference interface telling whether its accessibility
// handling is on.
package miuix.preference;

public interface AccessibilityAware {
    boolean isAccessibilityEnabled();
}
