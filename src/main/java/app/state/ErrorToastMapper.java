/*
 * Maps error codes to toast string resources: -6 and -4 give the pad message, -5 and -3 the phone
 * message, -2 the high-temperature message, and any other code the not-supported message.
 */
package app.state;

import com.miui.circulate.world.R;

public abstract class ErrorToastMapper {

    public static final int getToastResId(int errorCode) {
        if (errorCode != -6) {
            if (errorCode == -5) {
                return R.string.appcirculate_toast_phone_connection_car;
            }
            if (errorCode != -4) {
                if (errorCode != -3) {
                    return errorCode != -2
                         ? R.string.err_toast_msg_not_support
                         : R.string.appcirculate_toast_high_temperature;
                }
                return R.string.appcirculate_toast_phone_connection_car;
            }
        }
        return R.string.appcirculate_toast_pad_connection_car;
    }
}
