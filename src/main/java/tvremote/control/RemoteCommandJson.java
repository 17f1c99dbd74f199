/*
 * Builds the JSON command strings that TvController pushes to a TV over the Lyra route. Each
 * static method creates a fresh JSONObject, puts an "action" field plus its parameters, logs the
 * serialized text under TAG and returns it; the key-event builder is the exception and puts only a
 * keyCode. No state is shared between calls. If a put throws JSONException, the stack trace is
 * printed and the initial empty string is returned, so a caller can receive "" instead of a
 * command.
 */
package tvremote.control;

import circulate.logutil.CirculateLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders; being abstract, it cannot be instantiated directly.
 */
public abstract class RemoteCommandJson {
    /**
     * Log tag used for every command string built here.
     */
    private static final String TAG = "JSON String";

    /**
     * 截屏
     */
    public static String captureScreenCommand() {
        // Starts empty so that a JSONException leaves "" as the returned value; the other builders
        // follow the same pattern.
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "capturescreen");
            // The key keeps its mixed-case spelling. JSON keys are case-sensitive, so changing the
            // case produces a different command. The rate is fixed at 100.
            jsonObject.put("comPressRate", 100);
            jsonStr = jsonObject.toString();
            CirculateLog.logInfo(TAG, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 切换信号源
     */
    public static String changeSourceCommand(int sourceId) {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "changesource2");
            jsonObject.put("sourceId", sourceId);
            // "quiet" is put as the string "true", not a boolean, so the output holds
            // "quiet":"true".
            jsonObject.put("quiet", "true");
            jsonStr = jsonObject.toString();
            CirculateLog.logInfo(TAG, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 获取最近使用的应用
     */
    public static String latestUsedAppsCommand(int count) {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "getlatestusedapp");
            // count is passed through unchecked, so zero or negative values go into the command as
            // given.
            jsonObject.put("count", count);
            jsonStr = jsonObject.toString();
            CirculateLog.logInfo(TAG, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 获取信号源
     */
    public static String getSourcesCommand() {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "getsources");
            // Carries only the action field, with no parameters.
            jsonStr = jsonObject.toString();
            CirculateLog.logInfo(TAG, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 模拟RC按键
     */
    public static String keyEventCommand(int keyCode) {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Unlike the other builders there is no "action" field. For example,
            // keyEventCommand(82) yields {"keyCode":82}.
            jsonObject.put("keyCode", keyCode);
            jsonStr = jsonObject.toString();
            CirculateLog.logInfo(TAG, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 长按遥控器按键
     */
    public static String longPressCommand(String longPressEvent) {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "longpress");
            // TvController passes "longPressHome" or "longPressPower". With a null argument,
            // JSONObject.put removes the key, so the command carries only the action.
            jsonObject.put("longPressEvent", longPressEvent);
            jsonStr = jsonObject.toString();
            CirculateLog.logInfo(TAG, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 打开myApps
     */
    public static String startMyAppsCommand() {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "startactivity");
            // The target package and class are fixed. TvController.openMyApps names the same pair
            // for its SDK fallback.
            jsonObject.put("packageName", "com.mitv.tvhome");
            jsonObject.put("className", "com.mitv.tvhome.NewMyAppActivity");
            jsonStr = jsonObject.toString();
            CirculateLog.logInfo(TAG, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Opens an app by package name. For packageName "x" the object holds action startapp,
     * startAppType packagename, packageName x and from drariro.
     */
    public static String startAppCommand(String packageName) {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "startapp");
            jsonObject.put("startAppType", "packagename");
            // A null packageName makes JSONObject.put drop the key, leaving the command without a
            // package.
            jsonObject.put("packageName", packageName);
            jsonObject.put("from", "drariro");
            jsonStr = jsonObject.toString();
            CirculateLog.logInfo(TAG, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
