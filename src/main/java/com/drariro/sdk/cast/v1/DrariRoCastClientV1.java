/*
 * Adapts the older DrariroClientManager API to IDrariRoCastClient. Interface calls go straight to
 * mManager, and results come back through mDelegate for connection, discovery and playback events
 * and through mDataSource for photo navigation. Those forward to the callbacks stored by init,
 * setMediaCallback, setPhotoSource and startDiscovery. Media devices reported by the manager are
 * cached by IP so that a listener added later still receives them. Every RemoteException thrown by
 * a callback is printed and swallowed, so a failing receiver never interrupts the manager's event.
 */
package com.drariro.sdk.cast.v1;

import android.content.Context;
import android.os.RemoteException;

import com.drariro.api.v1.DrariRoClientMiracastConnectCallback;
import com.drariro.api.v1.DrariRoClientScanListCallback;
import com.drariro.api.v1.DrariroClientManager;
import com.drariro.api.v1.DrariroClientManagerDataSource;
import com.drariro.api.v1.DrariroClientManagerDelegate;
import com.drariro.api.v1.type.DeviceType;
import com.drariro.api.v1.type.ErrorCode;
import com.drariro.api.v1.type.MediaType;
import com.drariro.api.v1.type.SlideMode;
import com.drariro.sdk.Constants;
import com.drariro.sdk.cast.IDrariRoCastCallback;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.client.IDrariRoCastClient;
import com.drariro.sdk.client.DrariRoCastCallback;
import com.drariro.sdk.client.DrariRoDataCallback;
import com.drariro.sdk.client.DrariRoDeviceListener;
import com.drariro.sdk.client.DrariRoMediaCallback;
import com.drariro.sdk.client.DrariRoPhotoSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts IDrariRoCastClient on top of DrariroClientManager. The privacy, mode and feature queries
 * return fixed values, and data sending is not supported. init() must run first, because mManager
 * stays null until then.
 */
@Deprecated
public class DrariRoCastClientV1 implements IDrariRoCastClient {
    private Context mContext;

    /**
     * Set by init and used without a null check in every delegate and connection callback, so init
     * must be given a non-null callback.
     */
    private IDrariRoCastCallback mDrariRoCallback;

    private DrariRoMediaCallback mMediaCallback;

    private DrariRoPhotoSource mPhotoSource;

    private DrariroClientManager mManager;

    /**
     * Keyed by IP; onDeviceFound adds or replaces, onDeviceLost removes, and startDiscovery
     * replays the values to a new listener.
     */
    private Map<String, DrariRoDevice> mMediaDeviceMap = new HashMap<String, DrariRoDevice>();

    /**
     * Non-null only between startDiscovery and stopDiscovery with a flag other than FLAG_MIRROR.
     */
    private DrariRoDeviceListener mDeviceListener;

    @Override
    public int setAgreePrivacy(Context context, boolean isAgree) {
        // Nothing is stored; the privacy, mode and feature queries below answer false for any
        // input.
        return -1;
    }

    @Override
    public boolean isAgreePrivacy(Context context) {
        return false;
    }

    @Override
    public boolean isPrivateProtectMode(Context context) {
        return false;
    }

    @Override
    public boolean isSmallWindowMode(Context context) {
        return false;
    }

    @Override
    public boolean support(String feature) {
        return false;
    }

    public DrariRoCastClientV1(Context context) {
        mContext = context;
    }

    @Override
    public int init(DrariRoCastCallback callback) {
        mDrariRoCallback = callback;
        // mDelegate and mDataSource are field initializers, so they already exist here; the
        // caller's onInit arrives later through mDelegate.onOpen, while this method returns 0
        // regardless.
        mManager = new DrariroClientManager(mContext);
        mManager.open();
        mManager.setDelegate(mDelegate);
        mManager.setDataSource(mDataSource);
        return 0;
    }

    @Override
    public void release() {
        mManager.close();
    }

    @Override
    public int startWithUI(final int flag) {
        // Returns 0 as soon as the list is shown. The result comes later through mDrariRoCallback.
        mManager.showScanList(new DrariRoClientScanListCallback() {

            @Override
            public void onSelectDevice(String deviceId, String deviceName, String deviceType) {
                // Only FLAG_MEDIA makes a selection start a connect, passing 1000 with the device
                // id; for any other flag, for example FLAG_MIRROR (1), choosing a device starts
                // nothing from this callback.
                if (flag == Constants.FLAG_MEDIA)
                    mManager.connect(deviceId, 1000);
            }

            @Override
            public void onConnectSuccess(String deviceId, String deviceName) {

                try {
                    // Scan-list results are always reported with a null device and FLAG_MIRROR,
                    // even when flag was FLAG_MEDIA.
                    mDrariRoCallback.onConnected(null, Constants.FLAG_MIRROR);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onConnectFail(String deviceId, String deviceName) {
                try {
                    // Every failure reported by the scan list becomes CONNECT_USER_CANCEL,
                    // whatever its cause.
                    mDrariRoCallback.onFailure(Constants.CONNECT_USER_CANCEL, Constants.FLAG_MIRROR);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, flag);

        return 0;
    }

    @Override
    public int startDiscovery(int flag, DrariRoDeviceListener listener) {
        // Mirror discovery runs the Wi-Fi display scan and ignores the listener; any other flag,
        // including FLAG_ALL (0), only subscribes, because media devices reach this class through
        // mDelegate.onDeviceFound.
        if (flag == Constants.FLAG_MIRROR) {
            mManager.startWifiDisplayScan();
        } else {
            mDeviceListener = listener;
            if (null != mDeviceListener) {
                // Devices found before the subscription are sent at once, so the listener sees the
                // full current set.
                for (DrariRoDevice device : mMediaDeviceMap.values()) {
                    try {
                        mDeviceListener.onFound(device);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return Constants.OK;
    }

    @Override
    public int stopDiscovery(int flag) {
        if (flag == Constants.FLAG_MIRROR) {
            mManager.stopWifiDisplayScan();
        } else {
            // The cache is kept, so a later startDiscovery replays the devices found meanwhile.
            mDeviceListener = null;
        }
        return Constants.OK;
    }

    @Override
    public int startConnect(DrariRoDevice device, int flag) {
        if (flag == Constants.FLAG_MIRROR) {
            // Under FLAG_MIRROR only devices whose type is exactly "miracast" are connected; any
            // other type starts nothing, yet the method still returns OK.
            if ("miracast".equals(device.getType()))
                mManager.connectWifiDisplay(device.getName(), device.getP2pMac(),
                        device.getWifiMac(), new DrariRoClientMiracastConnectCallback() {

                            @Override
                            public void onConnectSuccess(String deviceId) {
                                try {
                                    mDrariRoCallback.onConnected(null, Constants.FLAG_MIRROR);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                            }

                            // Progress and result reports from the Miracast connect are not
                            // forwarded.
                            @Override
                            public void onConnecting(String deviceId) {
                            }

                            @Override
                            public void onConnectFail(String deviceId) {
                                try {
                                    // As on the scan-list path, any Miracast failure is reported
                                    // as CONNECT_USER_CANCEL with FLAG_MIRROR.
                                    mDrariRoCallback.onFailure(Constants.CONNECT_USER_CANCEL,
                                            Constants.FLAG_MIRROR);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onResult(int result, String scope, String deviceId) {
                            }
                        });
        } else {
            // Media connects go by IP with 2000, while the scan-list path passes the device id
            // with 1000.
            mManager.connect(device.getIp(), 2000);
        }
        return Constants.OK;
    }

    @Override
    public int stopConnect(int flag) {
        if (flag == Constants.FLAG_MIRROR) {
            mManager.disconnectWifiDisplay();
        } else {
            mManager.disconnect();
        }
        return Constants.OK;
    }

    @Override
    public int setPhotoSource(DrariRoPhotoSource source) {
        // Read by mDataSource whenever the manager asks for the previous or next photo.
        mPhotoSource = source;
        return Constants.OK;
    }

    @Override
    public int startPhotoShow() {
        mManager.startShow();
        return Constants.OK;
    }

    @Override
    public int showPhoto(String photoUri) {
        mManager.show(photoUri);
        return Constants.OK;
    }

    @Override
    public int operatePhoto(String photoUri, int x, int y, int screenWidth, int screenHeight,
            int orgPhotoWidth, int orgPhotoHeight, float scale) {
        mManager.zoomPhoto(photoUri, x, y, screenWidth, screenHeight, orgPhotoWidth, orgPhotoHeight,
                scale);
        return Constants.OK;
    }

    @Override
    public int showSlide(int duration) {
        // The slideshow always runs in SlideMode.Recyle; only the duration comes from the caller.
        mManager.startSlideshow(duration, SlideMode.Recyle);
        return Constants.OK;
    }

    @Override
    public int stopPhotoShow() {
        mManager.stopShow();
        return Constants.OK;
    }

    @Override
    public int setMediaCallback(DrariRoMediaCallback callback) {
        mMediaCallback = callback;
        return Constants.OK;
    }

    @Override
    public int startPlayAudio(String uri, String name, String reserve, int startIndex,
            double startPosition) {
        mManager.startPlay(uri, name, reserve, startIndex, startPosition, MediaType.Audio);
        return Constants.OK;
    }

    @Override
    public int startPlayVideo(String uri, String name, String reserve, int startIndex,
            double startPosition) {
        mManager.startPlay(uri, name, reserve, startIndex, startPosition, MediaType.Video);
        return Constants.OK;
    }

    @Override
    public int stopPlay() {
        mManager.stopPlay();
        return Constants.OK;
    }

    @Override
    public float getRate() {
        return mManager.getPlaybackRate();
    }

    @Override
    public int setRate(float rate) {
        // The cast truncates toward zero, so 1.5 is sent as 1 and 0.5 as 0, while getRate returns
        // the manager's value as a float.
        mManager.setPlaybackRate((int) rate);
        return Constants.OK;
    }

    @Override
    public long getDuration() {
        return mManager.getPlaybackDuration();
    }

    @Override
    public long getProgress() {
        return mManager.getPlaybackProgress();
    }

    @Override
    public int setProgress(long progress) {
        // Narrowing to int keeps the low 32 bits, so 2147483648 arrives as -2147483648; values up
        // to Integer.MAX_VALUE pass unchanged.
        mManager.setPlaybackProgress((int) progress);
        return Constants.OK;
    }

    @Override
    public int getVolume() {
        return mManager.getVolume();
    }

    @Override
    public int setVolume(int volume) {
        mManager.setVolume(volume);
        return Constants.OK;
    }

    @Override
    public int setDataCallback(DrariRoDataCallback callback) {
        // The callback is not stored; -2 has the same value as Constants.ERROR_NULL_SERVICE.
        return -2;
    }

    @Override
    public int send(byte[] data) {
        return -2;
    }

    /**
     * Turns manager events into calls on the caller's callbacks; it is registered in init, so no
     * event reaches these callbacks before init.
     */
    private DrariroClientManagerDelegate mDelegate = new DrariroClientManagerDelegate() {
        @Override
        public void onOpen() {
            try {
                mDrariRoCallback.onInit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onDeviceFound(String ip, String name, DeviceType type) {
            // The IP is used as both key and address, and the type is the DeviceType constant's
            // name.
            DrariRoDevice device = new DrariRoDevice();
            device.setName(name);
            device.setKey(ip);
            device.setIp(ip);
            device.setType(type.name());
            mMediaDeviceMap.put(ip, device);
            if (null != mDeviceListener) {
                try {
                    mDeviceListener.onFound(device);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDeviceLost(String ip) {
            // The lost notice carries only key and IP, with no name or type; an unknown IP still
            // reaches the listener even though the remove changes nothing.
            DrariRoDevice device = new DrariRoDevice();
            device.setKey(ip);
            device.setIp(ip);
            mMediaDeviceMap.remove(ip);
            if (null != mDeviceListener) {
                try {
                    mDeviceListener.onLost(device);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnected() {
            try {
                mDrariRoCallback.onConnected(null, Constants.FLAG_MEDIA);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectedFailed(ErrorCode errorCode) {
            try {
                // The ErrorCode is ignored; every media connect failure is reported as
                // CONNECT_USER_CANCEL with FLAG_MEDIA.
                mDrariRoCallback.onFailure(Constants.CONNECT_USER_CANCEL, Constants.FLAG_MEDIA);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected() {
            try {
                mDrariRoCallback.onDisconnected(null, Constants.FLAG_MEDIA);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoading() {
            // Playback events are dropped while no media callback is set, and the same holds for
            // each handler below.
            if (null != mMediaCallback)
                try {
                    mMediaCallback.onLoading();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

        @Override
        public void onPlaying() {
            if (null != mMediaCallback)
                try {
                    mMediaCallback.onPlaying();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

        @Override
        public void onStopped() {
            if (null != mMediaCallback)
                try {
                    mMediaCallback.onStopped();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

        @Override
        public void onPaused() {
            if (null != mMediaCallback)
                try {
                    mMediaCallback.onPaused();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

        @Override
        public void onVolume(int volume) {
            if (null != mMediaCallback)
                try {
                    mMediaCallback.onVolume(volume);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

        @Override
        public void onNextAudio(boolean manual) {
            if (null != mMediaCallback)
                try {
                    mMediaCallback.onNextAudio(manual);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

        @Override
        public void onPrevAudio(boolean manual) {
            if (null != mMediaCallback)
                try {
                    mMediaCallback.onPrevAudio(manual);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }
    };

    /**
     * Answers the manager's photo navigation requests by asking the photo source set through
     * setPhotoSource.
     */
    private DrariroClientManagerDataSource mDataSource = new DrariroClientManagerDataSource() {
        @Override
        public String getPrevPhoto(String photoUri, boolean manual) {
            if (null != mPhotoSource)
                try {
                    return mPhotoSource.getPrevPhoto(photoUri, manual);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            // Null is returned both when no photo source is set and when the remote call fails, so
            // the two cases look the same to the manager.
            return null;
        }

        @Override
        public String getNextPhoto(String photoUri, boolean manual) {
            if (null != mPhotoSource)
                try {
                    return mPhotoSource.getNextPhoto(photoUri, manual);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            // Same null result as getPrevPhoto when there is no source or the call throws.
            return null;
        }
    };
}
