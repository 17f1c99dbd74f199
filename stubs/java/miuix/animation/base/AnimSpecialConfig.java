// Stand-in for the vendor UI library's per-property animation config: an AnimConfig bound to one
// property of a transition.
package miuix.animation.base;

public class AnimSpecialConfig extends AnimConfig {
    public AnimSpecialConfig() {
    }
}
