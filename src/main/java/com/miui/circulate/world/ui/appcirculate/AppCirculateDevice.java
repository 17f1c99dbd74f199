/*
 * Wraps a CirculateDeviceInfo as the device model for app circulation and adds a flag for whether
 * the device supports sending apps. The accessors read from deviceInfo when it is set and
 * otherwise fall back to the deprecated name and type fields, which only the legacy constructors
 * fill. Equality and hashing follow deviceInfo.id alone.
 */
package com.miui.circulate.world.ui.appcirculate;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.ui.devicelist.DeviceIdHelper;
import com.miui.circulate.world.ui.devicelist.PersistId;

import java.util.Objects;

public class AppCirculateDevice {
    /**
     * Defaults to true and changes only through the setter, the three-argument legacy constructor
     * or setDeviceInfo(AppCirculateDevice).
     */
    private boolean supportSendApp = true;
    /**
     * Null for devices made by the no-arg or legacy constructors, so every accessor below checks
     * it first.
     */
    private CirculateDeviceInfo deviceInfo;

    @Deprecated
    private String name;
    @Deprecated
    private String type;
    @Deprecated
    public boolean testSticker = false;
    @Deprecated
    public boolean stickerIsLarge = false;
    @Deprecated
    public boolean stickerIsTop = true;
    @Deprecated
    public boolean stickerIsLeft = true;

    public AppCirculateDevice() {
    }

    public AppCirculateDevice(CirculateDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Decodes test field by field: for test 13, 13 % 8 = 5 gives a small sticker, 13 % 2 = 1 gives
     * bottom, 13 % 4 = 1 gives left, and 13 / 8 = 1 maps to "Windows".
     */
    @Deprecated
    public AppCirculateDevice(String name, int test) {
        this.name = name;
        testSticker = true;
        stickerIsLarge = (test % 8) < 4;
        stickerIsTop = (test % 2) == 0;
        stickerIsLeft = (test % 4) < 2;
        type = parseType(test / 8);
    }

    @Deprecated
    public AppCirculateDevice(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public boolean isSupportSendApp() {
        return supportSendApp;
    }

    public void setSupportSendApp(boolean supportSendApp) {
        this.supportSendApp = supportSendApp;
    }

    @Deprecated
    public AppCirculateDevice(String name, String type, boolean supportSendApp) {
        this(name, type);
        this.supportSendApp = supportSendApp;
    }

    @Deprecated
    public static String parseType(int test) {
        // Only test % 4 matters, so 5 also yields "Windows", and negative inputs give negative
        // remainders that fall to the default.
        switch (test % 4) {
            case 0:
                return "TV";
            case 1:
                return "Windows";
            case 2:
                return "AndroidPhone";
            default:
                return "AndroidPad";
        }
    }

    public String getName() {
        // deviceInfo takes precedence even when its devicesName is null.
        if (deviceInfo != null) {
            return deviceInfo.devicesName;
        }
        return name;
    }

    public String getType() {
        if (deviceInfo != null) {
            return deviceInfo.devicesType;
        }
        return type;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AppCirculateDevice)) {
            return false;
        }
        // If either side lacks deviceInfo the result is false, even when obj is this same
        // instance.
        if (deviceInfo != null && ((AppCirculateDevice) obj).deviceInfo != null) {
            return Objects.equals(deviceInfo.id,
                    ((AppCirculateDevice) obj).deviceInfo.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a missing deviceInfo or id hashes
        // to 0.
        return deviceInfo != null ? Objects.hashCode(deviceInfo.id) : 0;
    }

    public void setDeviceInfo(CirculateDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceInfo(AppCirculateDevice device) {
        if (device == null) {
            return;
        }
        // Takes over the other device's info reference and send-app flag, but not its legacy name
        // or type.
        this.deviceInfo = device.deviceInfo;
        this.supportSendApp = device.supportSendApp;
    }


    public CirculateDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }


    public PersistId getPersistId() {
        if (deviceInfo != null) {
            return DeviceIdHelper.generatePersistId(deviceInfo);
        }
        return null;
    }

    public String getIdHash() {
        if (deviceInfo != null) {
            return deviceInfo.idHash;
        }
        return null;
    }

    public String getId() {
        if (deviceInfo != null) {
            return deviceInfo.id;
        }
        return null;
    }


    public boolean isTVConnected() {
        if (deviceInfo != null) {
            // True only for a "TV" device with a connected service whose protocol type is 262145;
            // a null service list yields false.
            if (Objects.equals("TV", deviceInfo.devicesType) && deviceInfo.circulateServices != null) {
                for (EvreVikInfo service : deviceInfo.circulateServices) {
                    if (service.protocolType == 262145 && service.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
