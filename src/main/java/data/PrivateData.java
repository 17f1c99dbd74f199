package data;

import org.json.JSONObject;

/**
 * A health device's private data (its "privateData" JSON): model, whether finding it can be
 * stopped, and its screen size and corner radius. A null object leaves the defaults.
 */
public class PrivateData {
    private String deviceModel = "unknown";
    private boolean supportStopFind;
    private int height;
    private int width;
    private int radius;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        deviceModel = json.optString("deviceModel", deviceModel);
        supportStopFind = json.optBoolean("isSupportStopFind", supportStopFind);
        height = json.optInt("height", height);
        width = json.optInt("width", width);
        radius = json.optInt("radius", radius);
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public boolean isSupportStopFind() {
        return supportStopFind;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "PrivateData{deviceModel='" + deviceModel + "', isSupportStopFind=" + supportStopFind
                + ", height=" + height + ", width=" + width + ", radius=" + radius + '}';
    }
}
