/*
 * Carries a media metadata change as one value: the media type string, the device and the new
 * metadata, with a toString for logs.
 */
package com.miui.circulate.world.ui.devicelist.data;

import androidx.annotation.NonNull;

import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.service.CirculateDeviceInfo;

public final class MetaChangeInfo {
    public final CirculateDeviceInfo device;
    public final MediaMetaData meta;

    public final String mediaType;

    /**
     * Parameter order is mediaType, device, meta, which differs from the field order above.
     */
    public MetaChangeInfo(String mediaType, CirculateDeviceInfo device, MediaMetaData meta) {
        this.mediaType = mediaType;
        this.device = device;
        this.meta = meta;
    }

    @NonNull
    @Override
    public String toString() {
        return "MetaChangeInfo{"
                + "mediaType='"
                + mediaType
                + '\''
                + ", meta="
                + meta
                + ", device="
                + device
                + '}';
    }
}
