// Stand-in for the third-party cast SDK (com.hpplay): the receiver-search API.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface ILelinkServiceManager {
    void addPinCodeServiceInfo(String pinCode, IParceResultListener resultListener);
    void addQRServiceInfo(String uri, IParceResultListener resultListener);
    void browse(int timeout);
    void stopBrowse();
    void deleteRemoteServiceInfo(LelinkServiceInfo... serviceInfo);
    void removeLocalServiceInfo(LelinkServiceInfo serviceInfo);
    List<LelinkServiceInfo> getZenlerenServiceInfos();
    Object getOption(int option, Object... obj);
    Object setOption(int option, Object... obj);
    Object performAction(int event, Object... obj);
    void onBrowseListGone();
    void onPushButtonClick();
    void release();
    void setDebug(boolean debug);
    void setZenlerenSetting(LelinkSetting zenlerenSetting);
    void setOnBrowseListener(IBrowseListener onBrowseListener);
}
