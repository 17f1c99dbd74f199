/*
 * One playable URL for a video at a given resolution, with its header, title, index and state,
 * built empty, copied from another instance or from a parcel.
 */
package com.miui.quasanix.duokanpacket.video;

import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoURL;

public class VideoURL {
    /**
     * 0 matches no named resolution level, so byteResolutionToEnum turns it into AUTO_SELECT.
     */
    public byte resolution = 0;
    public String url = null;
    public String header = null;
    public String title = null;
    public short index = 0;
    public short state = 0;
    
    public VideoURL(){}
    public VideoURL(VideoURL vu){
        this.resolution = vu.resolution;
        this.url = vu.url;
        this.header = vu.header;
        this.title = vu.title;
        this.index = vu.index;
        this.state = vu.state;
    }
    public VideoURL(ParcelVideoURL pvu){
        this.resolution = pvu.resolution;
        this.url = pvu.url;
        this.header = pvu.header;
        this.title = pvu.title;
        this.index = pvu.index;
        this.state = pvu.state;
    }
}
