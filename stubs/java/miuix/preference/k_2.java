// Stand-in for the vendor UI library's preference style interface (short name): whether the
// preference is drawn as a card and whether it animates on touch.
package miuix.preference;

public interface k_2 {
    boolean enabledCardStyle();

    boolean isTouchAnimationEnable();
}
