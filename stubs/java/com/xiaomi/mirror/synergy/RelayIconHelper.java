// Stand-in for the vendor mirror and synergy SDK: watches the relay icon of the system mirror app.
// That app is not here, so no icon is ever shown and a click does nothing.
package com.xiaomi.mirror.synergy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

public class RelayIconHelper {

    public static class RelayIcon {
        private final String packageName;
        private final Bitmap bitmap;
        private final String description;
        private final boolean supportHandoff;
        private final String remoteDeviceId;
        private final int remoteDeviceType;
        private final String remoteDeviceName;

        public RelayIcon(String packageName, Bitmap bitmap, String description,
                boolean supportHandoff, String remoteDeviceId, int remoteDeviceType,
                String remoteDeviceName) {
            this.packageName = packageName;
            this.bitmap = bitmap;
            this.description = description;
            this.supportHandoff = supportHandoff;
            this.remoteDeviceId = remoteDeviceId;
            this.remoteDeviceType = remoteDeviceType;
            this.remoteDeviceName = remoteDeviceName;
        }

        public String getPackageName() {
            return packageName;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getDescription() {
            return description;
        }

        public boolean isSupportHandoff() {
            return supportHandoff;
        }

        public String getRemoteDeviceId() {
            return remoteDeviceId;
        }

        public int getRemoteDeviceType() {
            return remoteDeviceType;
        }

        public String getRemoteDeviceName() {
            return remoteDeviceName;
        }
    }

    public void registerCallback(Context context, RelayIconCallback callback, Handler handler) {
    }

    public void unRegisterCallback(Context context) {
    }

    public void performIconClick(Context context, String packageName) {
    }
}
