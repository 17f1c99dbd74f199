// Stand-in for the third-party cast SDK (com.hpplay): the SDK service's audio capture. No audio is
// captured, so the encoder never starts and the state listener is never called.
package com.hpplay.sdk.source.mirror;

import com.hpplay.sdk.source.api.AudioStateListener;

public class MirrorController {
    public MirrorController(AudioStateListener listener, boolean audio) {}

    public void start() {}

    public void stop() {}

    public void release() {}
}
