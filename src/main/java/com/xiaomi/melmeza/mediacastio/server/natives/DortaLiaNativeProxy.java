/*
 * Wraps a native cast server that is addressed through a long handle: initNative creates it and
 * keeps the handle, and startNative registers whichever video and audio plugins are present and
 * then starts it. The attribute, write, file-descriptor, pause, resume and stop calls all pass
 * that same handle until unInitNative releases it and puts it back to 0. Events flow the other way
 * through the public callback methods. Error, info, connect, disconnect, start and surface events
 * go to the serverListener of the callback object given at construction, while audio and video
 * lifecycle events go to the plugin registered for that media type. An optional IpcHandle answers
 * the service-port query and carries file descriptors across.
 */
package com.xiaomi.melmeza.mediacastio.server.natives;

import android.os.ParcelFileDescriptor;
import java.io.IOException;
import android.os.RemoteException;
import android.view.Surface;

import com.xiaomi.melmeza.mediacastio.common.GarvoLorMediaInfo;
import com.xiaomi.melmeza.mediacastio.common.GarvoLorOption;
import com.xiaomi.melmeza.mediacastio.plugin.GarvoLorMediaPlugin;
import com.xiaomi.melmeza.mediacastio.server.DortaLiaListener;

import garvolor.IpcHandle;
import garvolor.DortaLiaImpl;

import util.AppStoreLauncher;

public class DortaLiaNativeProxy {
    private static final String TAG = "Melmeza_CastSDK " + DortaLiaNativeProxy.class.getSimpleName();
    private GarvoLorMediaPlugin mImageCallback;
    static {
        // Creates the shared launcher lazily under the class lock, so concurrent class loads
        // cannot build two instances. init() runs outside the lock once each time this class is
        // initialized, before any instance or native method can be used.
        AppStoreLauncher launcher;
        synchronized (AppStoreLauncher.class) {
            if (AppStoreLauncher.instance == null) {
                AppStoreLauncher.instance = new AppStoreLauncher();
            }
            launcher = AppStoreLauncher.instance;
        }
        launcher.init();
    }

    /**
     * These are inner (non-static) classes, so every instance is tied to an enclosing proxy. The
     * surface is kept as a plain Object, and onInfo(int, GarvoLorStateInfo) casts it to Surface.
     */
    public class GarvoLorStateInfo {
        public Object surface;
        public Object getSurface() {
            return this.surface;
        }

        public void setSurface(Object surface) {
            this.surface = surface;
        }
    }

    /**
     * Carries both audio and video fields in one object. The audio callbacks copy only format,
     * bitrate, channels, sampleBits and sampleRate. The video callbacks copy only width, height,
     * bitrate, fps, format, level and profile, and the remaining fields are only logged.
     */
    public class GarvoLorMediaAttribute {
        public String format;
        public int width;
        public int height;
        public int bitrate;
        public int fps;
        public int level;
        public int profile;
        public int channels;
        public int sampleBits;
        public int sampleRate;
    }

    private NativeCallback mCallback;
    private GarvoLorMediaPlugin mVideoCallback;
    private GarvoLorMediaPlugin mAudioCallback;
    private IpcHandle mIpcHandle;
    /**
     * Native server handle, where 0 means no server exists. initNative sets it from
     * CastInitServer, setHandler can overwrite it, and unInitNative resets it. setHandler,
     * GetHandler, unInitNative and writeNative hold the object lock while they touch it.
     */
    private long handler = 0;

    /**
     * The callback must be a DortaLiaImpl. Every listener callback casts it to that class
     * and reads serverListener from it.
     */
    public DortaLiaNativeProxy(NativeCallback callback) {
        // Plugins and the IPC handle start out null, so startNative registers nothing and the
        // plugin callbacks do nothing until registerPlugin or setIpcHandle is called.
        this.mCallback = callback;
        mVideoCallback = null;
        mAudioCallback = null;
        mImageCallback = null;
        mIpcHandle = null;
    }

    public synchronized void setHandler(long _handler) {
        this.handler = _handler;
    }

    public synchronized long GetHandler() {
        return this.handler;
    }

    public native long CastInitServer(String uri, int type, int attr, String key);

    public native int CastUnInitServer(long handler);

    public native int SytaTraStart(long handler, int videoUse, String path);

    public native int SytaTraStop(long handler);

    public native int SytaTraPause(long handler, int videoUse);

    public native int SytaTraResume(long handler, int videoUse);

    public native int SytaTraWriteData(long handler, int index, byte[] buffer, int size, long time);
    public native int SytaTraSetFileDescribe(long handler, int fd, String key);
    public native int SytaTraSetAttribute(long handler, int attributeType, int value);
    public native int SytaTraSetAttributeByteArray(long handler, int attributeType, byte[] value);
    public native int SytaTraSetAttributeString(long handler, int attributeType, String value);
    public native int SytaTraRegisterVideoPlugin(long handler);
    public native int SytaTraRegisterAudioPlugin(long handler);
    public native int SytaTraOnServiceDisconnected(long handler);

    public native int SytaTraSetPackageName(String packageName);
    /**
     * Keeps at most one plugin for each media type. A second registration of the same type
     * replaces the first, and any value that is neither VIDEO nor AUDIO is dropped. To reach the
     * native side, plugins must be registered before startNative.
     */
    public void registerPlugin(int mediaType, GarvoLorMediaPlugin plugin) {
        android.util.Log.d(TAG, "registerPlugin: mediaType " + mediaType);
        if (mediaType == GarvoLorMediaPlugin.PlguinType.VIDEO.getValue()) {
            mVideoCallback = plugin;
        } else if(mediaType == GarvoLorMediaPlugin.PlguinType.AUDIO.getValue()) {
            mAudioCallback = plugin;
        } else if (mediaType == GarvoLorMediaPlugin.PlguinType.IMAGE.getValue()) {
            // image plugins are not kept
        }
    }

    public int initNative(com.xiaomi.melmeza.mediacastio.common.URI uri, int castType, String key) {
        // The package name is passed to the native layer before the server is created, so it is
        // already set when CastInitServer runs.
        SytaTraSetPackageName(GarvoLorOption.getCastServicePackageName());
        handler = CastInitServer(uri.uri, uri.type, castType, key);
        // CastInitServer returns 0 on failure, which is mapped to -1. Any non-zero handle, for
        // example 0x7f3a10, is stored and gives a result of 0.
        return handler == 0 ? -1 : 0;
    }

    public int setAttributeNative(int attributeType, int value) {
        return SytaTraSetAttribute(handler, attributeType, value);
    }

    public int setAttributeNative(int attributeType, String value) {
        android.util.Log.d(TAG, "attributeType:"+attributeType+" value:" + value);
        return SytaTraSetAttributeString(handler, attributeType, value);
    }

    public int setAttributeNative(int attributeType, byte[] value) {
        return SytaTraSetAttributeByteArray(handler, attributeType, value);
    }

    /**
     * Besides releasing the native server, this drops the callback and IPC handle, so later
     * listener callbacks find mCallback null and return silently. getServicePort then returns -1
     * and sendNativeFileDescriptor sends nothing. The native result is returned as is.
     */
    public synchronized int unInitNative() {
        int ret = CastUnInitServer(handler);
        handler = 0;
        mCallback = null;
        mIpcHandle = null;
        return ret;
    }

    /**
     * Registers the present plugins and starts the server.
     */
    public int startNative(com.xiaomi.melmeza.mediacastio.common.URI uri) {
        // Registration has to come before SytaTraStart because this is the only place plugins are
        // announced to the native server. A plugin registered after this call gets its Java
        // callbacks but is never registered natively.
        if (mVideoCallback != null) {
            SytaTraRegisterVideoPlugin(handler);
        }

        if (mAudioCallback != null) {
            SytaTraRegisterAudioPlugin(handler);
        }

        // The URI type is passed as the videoUse argument and the URI string as the path.
        return SytaTraStart(handler, uri.type, uri.uri);
    }

    /**
     * Writes data through the native server.
     */
    public synchronized int writeNative(int type, byte[] data, int len, long timeout) {
        // Being synchronized alongside unInitNative, a write cannot overlap a release, so it sees
        // either the live handle or 0.
        return SytaTraWriteData(handler, type, data, len, timeout);
    }

    public int setFileDescribe(int fileDescribe, String key) {
        return SytaTraSetFileDescribe(handler, fileDescribe, key);
    }

    public int pauseNative(int videoUse) {
        return SytaTraPause(handler, videoUse);
    }

    public int resumeNative(int videoUse) {
        return SytaTraResume(handler, videoUse);
    }

    public int stopNative() {
        return SytaTraStop(handler);
    }

    public void onError(final int errorType, final int errorNo) {
        android.util.Log.d(TAG, "onError what " + errorType + " extra " + errorNo);
        // The field is read into a local once, so a concurrent unInitNative that clears mCallback
        // between the null check and the cast cannot cause a NullPointerException.
        NativeCallback callback = mCallback;
        if (callback != null) {
            DortaLiaListener listener = ((DortaLiaImpl)callback).serverListener;
            if (listener != null) {
                listener.onError(errorType, errorNo);
            }
        }
    }

    public void onInfo(final int name, final long value) {
        android.util.Log.d(TAG, "onInfo what " + name + " extra " + value);
        NativeCallback callback = mCallback;
        if (callback != null) {
            DortaLiaListener listener = ((DortaLiaImpl)callback).serverListener;
            if (listener != null) {
                // Maps each known numeric key to a readable name and falls back to "Unknow". For
                // example, name 100004 with value 1920 reaches the listener as ("VideoWidth",
                // "1920"). Codes 1100xx and 1200xx give state names such as "Connected" or
                // "Pause", and the value is still passed along.
                String keyString = "Unknow";
                if (name == 100001) {
                    keyString = "IsUdp";
                } else if (name == 100002) {
                    keyString = "Bitrate";
                } else if (name == 100003) {
                    keyString = "VideoLatency";
                } else if (name == 100004) {
                    keyString = "VideoWidth";
                } else if (name == 100005) {
                    keyString = "VideoHeight";
                } else if (name == 100006) {
                    keyString = "VideoFps";
                } else if (name == 100007) {
                    keyString = "MultiMirrorNum";
                } else if (name == 100008) {
                    keyString = "MatchVideoWidth";
                } else if (name == 100009) {
                    keyString = "MatchVideoHeight";
                } else if (name == 100010) {
                    keyString = "MatchVideoFps";
                } else if (name == 100011) {
                    keyString = "MatchBitrate";
                } else if (name == 100012) {
                    keyString = "AdptiveBitrate";
                } else if (name == 100013) {
                    keyString = "AdptiveFps";
                } else if (name == 100014) {
                    keyString = "AdptiveBitrateFps";
                } else if (name == 100015) {
                    keyString = "IsMpt";
                } else if (name == 100016) {
                    keyString = "DelayMode";
                } else if (name == 100017) {
                    keyString = "MatchVideoGamut";
                } else if (name == 110001) {
                    keyString = "Started";
                } else if (name == 110002) {
                    keyString = "Connected";
                } else if (name == 110003) {
                    keyString = "Disconnected";
                } else if (name == 120001) {
                    keyString = "Pause";
                } else if (name == 120002) {
                    keyString = "Resume";
                }
                // The long value is turned into its decimal string, so the listener always
                // receives two strings, whatever the key.
                listener.onInfo(keyString, "" + value);
            }
        }
    }

    public void onInfo(final int name, final GarvoLorStateInfo value) {
        android.util.Log.d(TAG, "onInfo: ");
        NativeCallback callback = mCallback;
        if (callback != null) {
            DortaLiaListener listener = ((DortaLiaImpl)callback).serverListener;
            if (listener != null) {
                // value must not be null, and its surface must be a Surface or null, or the cast
                // throws ClassCastException.
                listener.onOutSurface((Surface)value.getSurface());
            }
        }
    }

    public void onConnected() {
        android.util.Log.d(TAG, "onConnected: ");
        NativeCallback callback = mCallback;
        if (callback != null) {
            DortaLiaListener listener = ((DortaLiaImpl)callback).serverListener;
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    public void onDisconnected() {
        android.util.Log.d(TAG, "onDisconnected: ");
        NativeCallback callback = mCallback;
        if (callback != null) {
            DortaLiaListener listener = ((DortaLiaImpl)callback).serverListener;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    public int onReceiveData(int type, byte[] data, int len, long reserved) {
        android.util.Log.d(TAG, "onReceiveData: ");
        return 0;
    }

    public void onStarted(int videouse) {
        android.util.Log.d(TAG, "onStarted: " + videouse);
        NativeCallback callback = mCallback;
        if (callback != null) {
            DortaLiaListener listener = ((DortaLiaImpl)callback).serverListener;
            if (listener != null) {
                listener.onStarted(videouse);
            }
        }
    }

    public void onServiceDisconnected() {
        // Forwards the current handle without any check, so if the server was never created or was
        // already released, the native side receives 0.
        SytaTraOnServiceDisconnected(handler);
    }

    public void setIpcHandle(IpcHandle handle) {
        mIpcHandle = handle;
    }

    /**
     * Returns -1 when no IpcHandle has been set. A RemoteException from the IPC call passes to the
     * caller.
     */
    public int getServicePort() throws RemoteException {
        android.util.Log.d(TAG, "server getNativeListenPort: port ");
        if (mIpcHandle != null) {
            return mIpcHandle.getServicePort();
        } else {
            return -1;
        }
    }

    public void sendNativeFileDescriptor(int fd, String key) throws RemoteException {
        // adoptFd makes pf the owner of fd, so when pf is closed below the raw descriptor is
        // closed too. Callers must not use or close fd after this method.
        ParcelFileDescriptor pf = ParcelFileDescriptor.adoptFd(fd);
        android.util.Log.d(TAG, "server sendNativeFileDescriptor: fd "+ fd + " key " + key);
        try {
            if (mIpcHandle != null) {
                mIpcHandle.sendNativeFileDescriptor(pf, key);
            }
        } finally {
            try {
                pf.close();
            } catch (IOException e) {
                android.util.Log.e(TAG, "sendNativeFileDescriptor: close failed", e);
            }
        }
    }

    public int audioOnInit(GarvoLorMediaAttribute attr) {
        android.util.Log.d(TAG, "audioOnInit: ");
        android.util.Log.d(TAG, "audioOnInit: format:" + attr.format + " width:" + attr.width + " height:" + attr.height
        + " fps:" + attr.fps + " profile:" + attr.profile + " level:" + attr.level + " bitrate:" + attr.bitrate
        + " channels:" + attr.channels + " sampleBits:" +attr.sampleBits + " sampleRate:" + attr.sampleRate);
        // A new GarvoLorMediaInfo is built for every call and holds only the audio fields. Without
        // an audio plugin the attributes are logged and ignored.
        if(mAudioCallback != null) {
            GarvoLorMediaInfo mediaInfo = new GarvoLorMediaInfo();
            mediaInfo.setAudioFormat(attr.format);
            mediaInfo.setAudioBitrate(attr.bitrate);
            mediaInfo.setAudioChannels(attr.channels);
            mediaInfo.setAudioSamplebits(attr.sampleBits);
            mediaInfo.setAudioSamplerate(attr.sampleRate);
            mAudioCallback.onInit(mediaInfo);
        }
        // Returns 0 whether or not a plugin received the event. The other audio and video
        // callbacks do the same.
        return 0;
    }

    public int audioOnChangeMediaAttribute(int type, GarvoLorMediaAttribute attr) {
        android.util.Log.d(TAG, "audioOnChangeMediaAttribute: type: " + type);
        android.util.Log.d(TAG, "audioOnChangeMediaAttribute: format:" + attr.format + " width:" + attr.width + " height:" + attr.height
                + " fps:" + attr.fps + " profile:" + attr.profile + " level:" + attr.level + " bitrate:" + attr.bitrate
                + " channels:" + attr.channels + " sampleBits:" +attr.sampleBits + " sampleRate：" + attr.sampleRate);
        // Same audio-only copy as audioOnInit, but it is delivered through onChangeMediaAttribute
        // together with the change type.
        if(mAudioCallback != null) {
            GarvoLorMediaInfo mediaInfo = new GarvoLorMediaInfo();
            mediaInfo.setAudioFormat(attr.format);
            mediaInfo.setAudioBitrate(attr.bitrate);
            mediaInfo.setAudioChannels(attr.channels);
            mediaInfo.setAudioSamplebits(attr.sampleBits);
            mediaInfo.setAudioSamplerate(attr.sampleRate);
            mAudioCallback.onChangeMediaAttribute(type, mediaInfo);
        }
        return 0;
    }
    /**
     * Each of the four audio lifecycle methods here forwards to the audio plugin only when one is
     * registered, and each returns 0.
     */
    public int audioOnPause() {
        android.util.Log.d(TAG, "audioOnPause: ");
        if(mAudioCallback != null) {
            mAudioCallback.onPause();
        }
        return 0;
    }
    public int audioOnResume() {
        android.util.Log.d(TAG, "audioOnResume: ");
        if(mAudioCallback != null) {
            mAudioCallback.onResume();
        }
        return 0;
    }
    public int audioOnStart() {
        android.util.Log.d(TAG, "audioOnStart: ");
        if(mAudioCallback != null) {
            mAudioCallback.onStart();
        }
        return 0;
    }
    public int audioOnStop() {
        android.util.Log.d(TAG, "audioOnStop: ");
        if(mAudioCallback != null) {
            mAudioCallback.onStop();
        }
        return 0;
    }

    public int videoOnInit(GarvoLorMediaAttribute attr) {
        android.util.Log.d(TAG, "videoOnInit: format:" + attr.format + " width:" + attr.width + " height:" + attr.height
                + " fps:" + attr.fps + " profile:" + attr.profile + " level:" + attr.level + " bitrate:" + attr.bitrate
                + " channels:" + attr.channels + " sampleBits:" +attr.sampleBits + " sampleRate：" + attr.sampleRate);
        // Only the video fields are copied, so channels, sampleBits and sampleRate never reach the
        // video plugin.
        if(mVideoCallback != null) {
            GarvoLorMediaInfo mediaInfo = new GarvoLorMediaInfo();
            mediaInfo.setVideoWidth(attr.width);
            mediaInfo.setVideoHeight(attr.height);
            mediaInfo.setVideoBitrate(attr.bitrate);
            mediaInfo.setVideoFps(attr.fps);
            mediaInfo.setVideoFormat(attr.format);
            mediaInfo.setVideoLevel(attr.level);
            mediaInfo.setVideoProfile(attr.profile);
            mVideoCallback.onInit(mediaInfo);
        }
        return 0;
    }

    public int videoOnChangeMediaAttribute(int videouse, GarvoLorMediaAttribute attr) {
        android.util.Log.d(TAG, "videoOnChangeMediaAttribute type :" + videouse);
        android.util.Log.d(TAG, "videoOnChangeMediaAttribute: format:" + attr.format + " width:" + attr.width + " height:" + attr.height
                + " fps:" + attr.fps + " profile:" + attr.profile + " level:" + attr.level + " bitrate:" + attr.bitrate
                + " channels:" + attr.channels + " sampleBits:" +attr.sampleBits + " sampleRate：" + attr.sampleRate);
        if(mVideoCallback != null) {
            GarvoLorMediaInfo mediaInfo = new GarvoLorMediaInfo();
            mediaInfo.setVideoWidth(attr.width);
            mediaInfo.setVideoHeight(attr.height);
            mediaInfo.setVideoBitrate(attr.bitrate);
            mediaInfo.setVideoFps(attr.fps);
            mediaInfo.setVideoFormat(attr.format);
            mediaInfo.setVideoLevel(attr.level);
            mediaInfo.setVideoProfile(attr.profile);
            // Passes the videouse argument as the change type, which matches the audio variant's
            // first parameter.
            mVideoCallback.onChangeMediaAttribute(videouse, mediaInfo);
        }
        return 0;
    }

    /**
     * The video lifecycle methods mirror the audio ones: they forward only to a registered video
     * plugin and return 0.
     */
    public int videoOnPause() {
        android.util.Log.d(TAG, "videoOnPause: ");
        if(mVideoCallback != null) {
            mVideoCallback.onPause();
        }
        return 0;
    }

    public int videoOnResume() {
        android.util.Log.d(TAG, "videoOnResume: ");
        if(mVideoCallback != null) {
            mVideoCallback.onResume();
        }
        return 0;
    }

    public int videoOnStart() {
        android.util.Log.d(TAG, "videoOnStart: ");
        if(mVideoCallback != null) {
            mVideoCallback.onStart();
        }
        return 0;
    }

    public int videoOnStop() {
        android.util.Log.d(TAG, "videoOnStop: ");
        if(mVideoCallback != null) {
            mVideoCallback.onStop();
        }
        return 0;
    }

    /**
     * Forwards a request for an IDR (instantaneous decoder refresh) frame to the video plugin.
     * When no video plugin is registered it is dropped, and it still returns 0.
     */
    public int videoOnRequestIDR() {
        android.util.Log.d(TAG, "videoOnRequestIDR: ");
        if(mVideoCallback != null) {
            mVideoCallback.onRequestIDR();
        }
        return 0;
    }
}
