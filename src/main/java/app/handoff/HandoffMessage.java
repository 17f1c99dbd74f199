package app.handoff;

import android.os.Bundle;

/**
 * A decoded handoff message: the protocol version (requestCode), the message kind (resultCode) and
 * its fields.
 */
public final class HandoffMessage {
    public final int requestCode;
    public final int resultCode;
    public final Bundle extras;

    public HandoffMessage(int requestCode, int resultCode, Bundle extras) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.extras = extras;
    }
}
