package com.xiaomi.dist.camera.kit.controller;

import com.xiaomi.dist.camera.utils.FlipDeviceUtils;

class FlipFoldCallback extends FlipDeviceUtils.FoldDeviceCallback {
    public FlipCameraController controller;

    @Override
    public final void onFoldChanged(boolean isFolded) {
        throw null;
    }

    protected FlipFoldCallback() {
        super(null);
    }
}
