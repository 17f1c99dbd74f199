package com.xiaomi.melmeza.client.miracast.mirror;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.HandlerThread;
import android.view.Surface;

import com.xiaomi.melmeza.client.miracast.RemoteDisplayAdmin;
import com.xiaomi.melmeza.client.utils.CpuInfo;
import com.xiaomi.melmeza.mylibrary.mirror.ShotApplication;
import com.xiaomi.melmeza.utils.LogUtil;

/**
 * One mirror session: drives the mirror engine (MirrorControl) for the sink at ip:port, and
 * shows the screen on the surface the engine hands back, through a virtual display of the
 * screen-capture grant (ShotApplication). The engine reports its surface by
 * onDisplayConnected and its end by onDisplayDisconnected.
 */
public class MirrorServer {
    private static final String TAG = "MirrorServer";
    private final Context mContext;
    private final RemoteDisplayAdmin.Listener mListener;
    private final HyperOsDisplayManager mDisplayManager;
    private final int mCastType;
    private HandlerThread mDisplayThread;
    private MirrorControl mControl;
    private volatile VirtualDisplay mVirtualDisplay;

    public MirrorServer(Context context, RemoteDisplayAdmin.Listener listener,
            HyperOsDisplayManager displayManager, int castType) {
        mContext = context;
        mListener = listener;
        mDisplayManager = displayManager;
        mCastType = castType;
    }

    public void start(String ip, int port, int startX, boolean halfScreenEnable) {
        LogUtil.i(TAG, "start port:" + port + " castType:" + mCastType);
        mDisplayThread = new HandlerThread(TAG);
        mDisplayThread.start();
        mDisplayManager.setHandlerThread(mDisplayThread);
        mControl = new MirrorControl(this, ip, port, mCastType);
        int result = mControl.start(startX, halfScreenEnable, ScreenEncoder.isVideoHandleEnable());
        if (result != 0) {
            mListener.onDisplayError(result);
        }
    }

    /** Called by the engine once the sink is connected, with the surface it encodes. */
    void onDisplayConnected(Surface surface, int width, int height, int densityDpi, int flags) {
        mVirtualDisplay = ShotApplication.getInstance().getMediaProjection().createVirtualDisplay(TAG, width,
                height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        mDisplayManager.setDisplayName(mVirtualDisplay.getDisplay().getName());
        mListener.onDisplayConnected(surface, width, height, densityDpi, flags);
    }

    /** Called by the engine when the sink is gone. */
    void onDisplayDisconnected() {
        releaseDisplay();
        mListener.onDisplayDisconnected();
    }

    public void stop() {
        LogUtil.i(TAG, "stop");
        if (mControl != null) {
            mControl.stop();
            mControl = null;
        }
        releaseDisplay();
        if (mDisplayThread != null) {
            mDisplayThread.quitSafely();
            mDisplayThread = null;
        }
    }

    private void releaseDisplay() {
        VirtualDisplay display = mVirtualDisplay;
        mVirtualDisplay = null;
        if (display != null) {
            display.release();
        }
    }

    public VirtualDisplay getVirtualDisplay() {
        return mVirtualDisplay;
    }

    /** Pause types 1 and 3 pause the mirror and the photo show, 5 switches from mirror to photo. */
    public void pause(int type) {
        if (mControl != null) {
            mControl.pause(type);
        }
    }

    /** Resume types 2 and 4 resume the mirror and the photo show, 6 switches back from photo. */
    public void resume(int type) {
        if (mControl != null) {
            mControl.resume(type);
        }
    }

    public void updateMirrorMode(int mode) {
        if (mControl != null) {
            mControl.updateMirrorMode(mode);
        }
    }

    public void sendSecureWin(int secureStatus, int displayId) {
        if (mControl != null) {
            mControl.sendSecureWin(secureStatus, displayId);
        }
    }

    /** P3 is sent on the devices of the source-P3 list. */
    public boolean supportP3() {
        return CpuInfo.isSupportP3List();
    }

    public boolean supportHdr() {
        return mControl != null && mControl.isSupportHdr();
    }

    public int getDeviceInfo(int infoCode) {
        return mControl == null ? -1 : mControl.getDeviceInfo(infoCode);
    }

    public boolean isSupportPhoto() {
        return mControl != null && mControl.isSupportPhoto();
    }

    public int startShow() {
        return mControl == null ? -1 : mControl.startShow();
    }

    public int stopShow() {
        return mControl == null ? -1 : mControl.stopShow();
    }

    public int showPhoto(String id) {
        return mControl == null ? -1 : mControl.showPhoto(id);
    }

    public int rotatePhoto(String imageID, boolean clockwise, float degree) {
        return mControl == null ? -1 : mControl.rotatePhoto(imageID, clockwise, degree);
    }

    public int zoomPhoto(String imageID, int pivotX, int pivotY, int startX, int startY, int endX, int endY,
            float degree) {
        return mControl == null ? -1 : mControl.zoomPhoto(imageID, pivotX, pivotY, startX, startY, endX, endY, degree);
    }

    public int startSlideshow(int intervalTime, boolean isCycle) {
        return mControl == null ? -1 : mControl.startSlideshow(intervalTime, isCycle);
    }

    public int stopSlideshow() {
        return mControl == null ? -1 : mControl.stopSlideshow();
    }
}
