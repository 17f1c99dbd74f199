/*
 * Fills in report metadata for a video-cast mirroring session: the constructor fixes app, media,
 * audio and video kinds, and sets the local and peer device types and the mirror role from whether
 * this side is the source (phone sending to TV) or the sink (TV receiving from phone), while the
 * setters add network and peer details.
 */
package com.xiaomi.melmeza.client.miracast.mirror;

import android.text.TextUtils;

import com.xiaomi.melmeza.report.MirrorMetaInfo;

public class ExtraMetaInfo extends MirrorMetaInfo {
    public ExtraMetaInfo(boolean is_mirror_source){
        app_type_ = AppType.VIDEO_CAST;
        media_type_ = MediaType.AUDIO_VIDEO;
        audio_desc_ = AudioDesc.MEDIA;
        video_desc_ = VideoDesc.MAIN;
        peer_device_type_ = is_mirror_source? DeviceType.TV : DeviceType.PHONE;
        local_device_type_ = is_mirror_source ? DeviceType.PHONE : DeviceType.TV;
        mirror_type_ = is_mirror_source? MirrorType.SOURCE : MirrorType.SINK;
    }

    public void setIsMCC(MCCType isMCC){
        is_mcc_ = isMCC;
    }

    public void setNetType(NetType netType){
        net_type_ = netType;
    }

    public void setPeerAppVer(String ver){
        // Null or empty values are ignored here and in the two setters below, so whatever value
        // the field already held stays in place.
        if(!TextUtils.isEmpty(ver)){
            peer_app_ver_ = ver;
        }
    }

    public void setPeerDeviceID(String id){
        if(!TextUtils.isEmpty(id)){
            peer_device_id_ = id;
        }
    }

    public void setPeerDeviceMode(String model){
        if(!TextUtils.isEmpty(model)){
            peer_device_model_ = model;
        }
    }
}
