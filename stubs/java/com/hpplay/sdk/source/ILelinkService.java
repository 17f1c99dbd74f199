// Stand-in for the third-party cast SDK (com.hpplay): the SDK service's binder interface (AIDL form).
package com.hpplay.sdk.source;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.hpplay.sdk.source.api.ZenlerenPlayerInfo;
import com.hpplay.sdk.source.browse.api.AdInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import java.util.List;

public interface ILelinkService extends IInterface {
    List<LelinkServiceInfo> getConnectInfos() throws RemoteException;
    boolean canPlayLocalMedia(LelinkServiceInfo zenlerenServiceInfo) throws RemoteException;
    boolean canPlayScreen(LelinkServiceInfo zenlerenServiceInfo) throws RemoteException;
    boolean disConnect(LelinkServiceInfo service) throws RemoteException;
    boolean setZenlerenServiceInfoOption(int option, LelinkServiceInfo zenlerenServiceInfo) throws RemoteException;
    int getOption(int option) throws RemoteException;
    void addPinCodeToZenlerenServiceInfo(String pinCode) throws RemoteException;
    void addQRCodeToZenlerenServiceInfo(String qrCode) throws RemoteException;
    void addVolume() throws RemoteException;
    void browse(boolean lan, boolean net) throws RemoteException;
    void connect(LelinkServiceInfo zenlerenServiceInfo) throws RemoteException;
    void initSdkWithUserId(String appId, String zenlerenId, String zenlerenSecret, String secretKey, String mirrorPassword) throws RemoteException;
    void onAdClosed(AdInfo ad, int interactiveAdType, int closeReason) throws RemoteException;
    void onAdShow(AdInfo ad, int interactiveAdType) throws RemoteException;
    void pause() throws RemoteException;
    void resume() throws RemoteException;
    void seekTo(int msec) throws RemoteException;
    void setAuthListener(AuthListener listener) throws RemoteException;
    void setConnectStatusListener(ConnectStatusListener listener) throws RemoteException;
    void setDebugAVListener(DebugAVListener listener) throws RemoteException;
    void setDebugMode(boolean isDebug) throws RemoteException;
    void setDebugTimestamp(boolean isShow) throws RemoteException;
    void setDebugVideoFile(String path) throws RemoteException;
    void setDisplayListener(DisplayListener listener) throws RemoteException;
    void setInteractiveListener(InteractiveListener listener) throws RemoteException;
    void setLogCallback(LogCallback logCallback) throws RemoteException;
    void setMirrorChangedListener(MirrorChangedListener listener) throws RemoteException;
    void setMute(boolean mute) throws RemoteException;
    void setOption(int option, String[] data) throws RemoteException;
    void setParceResultListener(ParceResultListener listener) throws RemoteException;
    void setRelevantInfoListener(RelevantInfoListener listener) throws RemoteException;
    void setSocketExceptionListener(SocketExceptionListener listener) throws RemoteException;
    void setSystemApp(boolean isSystemApp) throws RemoteException;
    void setVolume(int volume) throws RemoteException;
    void setZenlerenPlayListenerListener(RemotePlayerListener listener) throws RemoteException;
    void setZenlerenServiceInfoListener(LelinkServiceInfoListener listener) throws RemoteException;
    void startMirrorForPlayerInfo(ZenlerenPlayerInfo player) throws RemoteException;
    void startOnlineCheck(OnlineCheckListener listener, List<LelinkServiceInfo> serviceInfos) throws RemoteException;
    void startPlayMedia(String url, int startPos, boolean password) throws RemoteException;
    void startPlayMediaForPlayerInfo(ZenlerenPlayerInfo player) throws RemoteException;
    void startPlayMediaImmed(LelinkServiceInfo serviceInfo, String url, int startPos, boolean password) throws RemoteException;
    void stopBrowse() throws RemoteException;
    void stopPlay() throws RemoteException;
    void subVolume() throws RemoteException;
    void updatePCMData(int operateCode, int sampleRate, int channel, byte[] data, int dataLength, int sampleDepth) throws RemoteException;

    /** Local binder only: calls are not marshalled across processes here. */
    abstract class Stub extends Binder implements ILelinkService {
        private static final String DESCRIPTOR = "com.hpplay.sdk.source.ILelinkService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILelinkService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILelinkService ? (ILelinkService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
