/*
 * Writes the ball view pool into a DeviceController's package-private field, which onCreateView
 * needs.
 */
package ball;

import dagger.MembersInjector;

abstract public class DeviceControllerInjector implements MembersInjector {
    public static void injectBallViewPool(DeviceController controller, BallViewPool factory) {
        controller.ballFactory = factory;
    }
}
