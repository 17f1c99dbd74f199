package app.device;

import android.net.Uri;

/**
 * 设备列表数据表
 */
public abstract class DeviceContract {

    /**
     * 设备表全路径
     */
    public static final Uri DEVICE_URI = Uri.parse("content://com.drariro.service/device");

    /**
     * 设备列表全部字段
     */
    public static final String[] COLUMNS = {
            "_id",
            "name",
            "wifi",
            "p2p",
            "ble",
            "zenlerenId",
            "melmezaId",
            "find_time",
            "connect_time",
            "operate_time",
            "type",
            "trust",
            "extra"
    };
}
