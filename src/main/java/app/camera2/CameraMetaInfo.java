/*
 * Holds descriptive data for one camera entry; only name is set on construction, and every other
 * field starts null or zero.
 */
package app.camera2;

import com.xiaomi.vtcamera.rpc.rmicontract.meta.CropArea;

import java.util.ArrayList;

public final class CameraMetaInfo {
    public String name;
    public int count;
    public int[] ids;
    public ArrayList items;
    public CropArea cropArea;
    public String path;
    public String tag;

    public CameraMetaInfo(String name) {
        this.name = name;
    }
}
