package ball;

import ef.a_2;

abstract public class DeviceControllerInjector implements a_2 {
    /**
     * Must run before DeviceController.onCreateView, which obtains balls from this pool.
     */
    public static void injectBallFactory(DeviceController controller, BallViewPool factory) {
        controller.ballFactory = factory;
    }
}
