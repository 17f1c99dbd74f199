/*
 * Holds a media ID, ci and preferred source copied from a parcel; valid becomes true only when a
 * non-null parcel is given.
 */
package com.miui.quasanix.duokanpacket.video;

import com.miui.quasanix.duokanpacket.parcel.video.ParcelEvlerioVideoInfo;

public class EvlerioVideoInfo {
    public boolean valid = false;
    public long mediaID = 0;
    public int ci = 0;
    public byte preferSource = 0;
    
    public EvlerioVideoInfo(){}
    
    public EvlerioVideoInfo(ParcelEvlerioVideoInfo pdvi){
        if(pdvi == null) return;
        
        mediaID = pdvi.mediaID;
        ci = pdvi.ci;
        preferSource = pdvi.preferSource;
        valid = true;
    }
    
}
