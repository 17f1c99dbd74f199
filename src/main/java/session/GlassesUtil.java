/*
 * Maps a glasses type name to its model code, returning an empty string for null or any type not
 * listed.
 */
package session;

import circulate.logutil.CirculateLog;

public abstract class GlassesUtil {
    public static String getModelName(String type){
        CirculateLog.logDebug("GlassesUtil","getModelName: type=" + type);
        if (type == null) {
            return "";
        }
        switch (type) {
            case "AudioGlasses":
                return "O97";
            case "CameraGlasses":
                return "O95";
        }
        return "";
    }
}
