/*
 * Holds one CommonReporter per init/uninit cycle, with is_start_ blocking a second init or a
 * second uninit until the other call is made.
 */
package com.xiaomi.melmeza.report;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;

public class MirrorReporter extends IMirrorReporter{
    private static final String TAG = "MirrorReporter-cn";

    private CommonReporter reporter_ = null;
    private boolean is_start_ = false;


    /**
     * Returns the new CommonReporter as Object so the caller can track events with it; a repeated
     * init returns null and keeps the existing reporter and its fields.
     */
    public Object init(long id, @NonNull MirrorMetaInfo metaInfo) {
        if(is_start_){
            Log.e(TAG, "init: repeat");
            return null;
        }

        Log.i(TAG, "init");

        // 设置公共参数
        reporter_ = new CommonReporter(metaInfo);
        is_start_ = true;
        return reporter_;
    }

    public void uninit(){
        if(!is_start_){
            Log.e(TAG, "uninit: repeat");
            return;
        }

        Log.i(TAG, "uninit");

        reporter_ = null;
        is_start_ = false;
    }

    /**
     * Ignored before init or after uninit, since reporter_ is null then.
     */
    public void updateMetaInfoField(@NonNull Map.Entry<String, Object> field){
        if(reporter_ != null){
            reporter_.updateMetaInfoField(field);
        }
    }
}
