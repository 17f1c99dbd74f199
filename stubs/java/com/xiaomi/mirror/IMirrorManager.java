// Stand-in for the vendor mirror and synergy SDK: the mirror manager of the system mirror app.
package com.xiaomi.mirror;

public interface IMirrorManager {

    interface SecureWinCallback {
        void onSecureWinStatus(int secureStatus, int arg1);
    }

    boolean isModelSupport();

    boolean isWorking();

    void regSecureWinCallback(SecureWinCallback callback);

    void unRegSecureWinCallback();
}
