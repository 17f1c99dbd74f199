/*
 * The two haptic effects that VibratorContext routes its action ids to.
 */
package haptic;

public interface HapticStrategy {
    void performSnapClick();
    void performBokehAdjust();
}
