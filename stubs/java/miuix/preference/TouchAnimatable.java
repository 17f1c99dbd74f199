// Stand-in for the vendor UI library's preference interface telling whether it animates on touch.
package miuix.preference;

public interface TouchAnimatable {
    boolean isTouchAnimationEnable();
}
