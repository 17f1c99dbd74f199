package permission;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;

import java.util.List;

import app.resource2.ResourceManager2;

/**
 * Takes the hardware controller's answer to a permission request (HardwareController.sendAction)
 * and hands it to ResourceManager2, which replies to the requesting device.
 */
public class PermissionCallback {

    public class ActionResultReceiver extends ResultReceiver {
        public final List dataList;
        public final HardwareInfo hardwareInfo;
        public final String toDeviceId;
        public final int deviceType;
        public final int mode;
        public final HardwareMetaData.ActionType actionType;

        public ActionResultReceiver(List dataList, HardwareInfo hardwareInfo, String toDeviceId,
                int deviceType, int mode, HardwareMetaData.ActionType actionType) {
            super(null);
            this.dataList = dataList;
            this.hardwareInfo = hardwareInfo;
            this.toDeviceId = toDeviceId;
            this.deviceType = deviceType;
            this.mode = mode;
            this.actionType = actionType;
        }

        /** The result code is the info code; a null bundle is a dismissed dialog. */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            ResourceManager2.getInstance().postPermissionResult(toDeviceId, dataList, hardwareInfo,
                    toDeviceId, deviceType, mode, resultData, resultCode, actionType);
        }
    }
}
