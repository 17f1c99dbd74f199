// Stand-in for the third-party cast SDK (com.hpplay): what to cast and to which receiver. The SDK
// client fills it; the stand-in only holds the values.
package com.hpplay.sdk.source.api;

import android.content.Intent;
import android.net.Uri;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenlerenPlayerInfo {
    private LelinkServiceInfo zenlerenServiceInfo;
    private int type;
    private Intent intent;
    private int resolutionLevel;
    private int bitRateLevel;
    private int frameRate;
    private boolean mirrorAudioEnable;
    private String url;
    private String localPath;
    private Uri loaclUri;
    private List<String> monitors;
    private final Map<Integer, Object> options = new HashMap<>();

    public LelinkServiceInfo getZenlerenServiceInfo() { return zenlerenServiceInfo; }
    public int getType() { return type; }
    public Intent getIntent() { return intent; }
    public int getResolutionLevel() { return resolutionLevel; }
    public int getBitRateLevel() { return bitRateLevel; }
    public int getFrameRate() { return frameRate; }
    public boolean isMirrorAudioEnable() { return mirrorAudioEnable; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public Uri getLoaclUri() { return loaclUri; }
    public List<String> getMonitors() { return monitors; }
    public Object getOption(int option) { return options.get(option); }
}
