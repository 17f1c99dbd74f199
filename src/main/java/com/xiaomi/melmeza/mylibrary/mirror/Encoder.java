/*
 * Declares an encoder lifecycle of prepare, stop, flush and release, with a callback that receives
 * errors together with the failing encoder.
 */
package com.xiaomi.melmeza.mylibrary.mirror;

import java.io.IOException;

interface Encoder {
    interface Callback {
        void onError(Encoder encoder, Exception exception);
    }

    void prepare() throws IOException;

    void stop();

    void release();

    void setCallback(Encoder.Callback callback);

    void flush();
}
