package com.evlerio.quasanix.rc_sdk;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

/**
 * This class contains the device modes supported by the RC SDK, like key event,
 * gamepad event, touch screen event, and mouse event.
 */

public enum ModeType {
    /**
     * key mode, works as normal remote controller
     */
    KEY("KEY","按键模式"),
    /**
     * touch screen mode
     */
    TOUCH("TOUCH","手势模式"),
    /**
     * mouse mode
     */
    MOUSE("MOUSE","滑鼠模式"),

    /**
     *  game pad mode
     *  */
    GAMEPAD("GAMEPAD","手柄模式");



    private final String code;
    private final String modeName;

    ModeType(String code, String name) {
        this.code = code;
        modeName = name;
    }

    public String code() {
        return code;
    }

    public String modeName(){
        return modeName;
    }
    /**
     * Matches the input case-insensitively. An unknown code falls back to the KEY name. A null
     * mode throws NullPointerException.
     */
    public static String getName(String mode){
        for (ModeType modeType:ModeType.values()) {
            if (modeType.code().equals(mode.toUpperCase())){
                return modeType.modeName;
            }
        }
        return ModeType.KEY.modeName;
    }

    /**
     * Unlike getName, an unknown code returns null instead of KEY.
     */
    public static ModeType getMode(String mode){
        for (ModeType modeType:ModeType.values()) {
            if (modeType.code().equals(mode.toUpperCase())){
                LogUtils.d("modeType",modeType.code());
                return modeType;
            }
        }
        return null;
    }

}
