package com.xiaomi.mis.device;

import android.os.Bundle;

/**
 * A publishSpec call MisDeviceManager keeps until the service is bound.
 */
class PublishSpecTask {
    String spec;
    Bundle param;
    SpecListener callback;

    PublishSpecTask setSpec(String spec) {
        this.spec = spec;
        return this;
    }

    PublishSpecTask setParam(Bundle param) {
        this.param = param;
        return this;
    }

    PublishSpecTask setCallback(SpecListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public String toString() {
        return "PublishSpecTask{spec=" + spec + ", param=" + param + "}";
    }
}
