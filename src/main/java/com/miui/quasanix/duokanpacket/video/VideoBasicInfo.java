/*
 * Plain holder for a video's length, position, title, URL, header and device name, optionally
 * copied field by field from a parcel.
 */
package com.miui.quasanix.duokanpacket.video;

import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoBasicInfo;

public class VideoBasicInfo {
    /**
     * -1 marks an unknown play length, and a null parcel leaves it so.
     */
    public int playlength = -1;
    public int position = 0;
    public String title;
    public String url;
    public String header;

    public String deviceName;

    public VideoBasicInfo() {}

    public VideoBasicInfo(ParcelVideoBasicInfo pvbi) {
        if(pvbi == null) return;

        playlength = pvbi.playlength;
        position = pvbi.position;
        title = pvbi.title;
        url = pvbi.url;
        header = pvbi.header;
        deviceName = pvbi.deviceName;
    }
}
