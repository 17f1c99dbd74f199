/*
 * Bridges cast-client callbacks to the remote IMcsDataSource and IMcsDelegate binder objects
 * injected through the setters, tagging each log with the current caller name. Photo navigation
 * queries go to the data source and yield null when it is unset or the remote call fails. Playback
 * and connection events reach the delegate only when one is set, and remote failures are printed
 * and swallowed. Forwarding runs while holding this object's monitor. Connection failure and
 * disconnection also drop the current caller from the McsCallerClientList singleton, and onStopped
 * is passed on only after an earlier onPlaying.
 */
package com.drariro.server.v1;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.drariro.api.v1.aidl.IMcsDataSource;
import com.drariro.api.v1.aidl.IMcsDelegate;
import com.drariro.client.service.factory.ClientDataSource;
import com.drariro.client.service.factory.ClientDelegate;

/**
 * 发送端回调接口转发
 */
public class McsCallerClientListener implements ClientDelegate, ClientDataSource {

    private static final String TAG = "ML::McsCallerClientListener";

    /**
     * Caller name used in log lines and as the key removed from McsCallerClientList on connection
     * failure or disconnect; null until setCurrentCaller is called.
     */
    private String mCurrentCaller = null;

    private IMcsDataSource mDataSource = null;
    private IMcsDelegate mDelegate = null;

    /**
     * 用来记录是否执行过onPlaying
     */
    private boolean mIsStartPlay = false;

    private Context mContext;
    public McsCallerClientListener(Context context) {
        // Only the application context is kept, whatever kind of context the constructor receives.
        mContext = context.getApplicationContext();
    }

    // 注入当前使用的发送端
    public void setCurrentCaller(String currentCaller) {
        Log.d(TAG, String.format("setCurrentCaller (%s)", currentCaller));
        mCurrentCaller = currentCaller;
    }

    // 注入DataSource对象
    public void setDataSource(IMcsDataSource dataSource) {
        mDataSource = dataSource;
    }

    // 注入Delegate对象
    public void setDelegate(IMcsDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public String getPrevPhoto(String uri, boolean isRecycle) {
        String ret;
        // This monitor is shared with every event forwarder, so a photo query and an event
        // callback never run into the remote objects at the same time.
        synchronized (this) {
            try {
                ret = mDataSource.getPrevPhoto(uri, isRecycle);
            } catch (RemoteException e) {
                e.printStackTrace();
                ret = null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public String getNextPhoto(String uri, boolean isRecycle) {
        String ret;
        // Same handling as getPrevPhoto: a missing data source or a failed remote call both
        // produce null.
        synchronized (this) {
            try {
                ret = mDataSource.getNextPhoto(uri, isRecycle);
            } catch (RemoteException e) {
                e.printStackTrace();
                ret = null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    // 向IMcsDelegate转发连接成功事件
    @Override
    public void onConnected() {
        Log.d(TAG, String.format("onConnected (%s)", mCurrentCaller));
        synchronized (this) {
            // Events that arrive before setDelegate has been called are dropped, not queued.
            if (mDelegate != null) {
                try {
                    mDelegate.onConnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 向IMcsDelegate转发连接失败事件
    @Override
    public void onConnectedFailed() {
        Log.d(TAG, String.format("onConnectedFailed (%s)", mCurrentCaller));
        synchronized (this) {
            if (mDelegate != null) {
                try {
                    mDelegate.onConnectedFailed();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // The registry entry is removed after this monitor is released and after the delegate has
        // been told. The client is not disconnected by this call.
        McsCallerClientList.getInstance().remove(mCurrentCaller);
    }

    // 向IMcsDelegate转发断开连接事件
    @Override
    public void onDisconnected() {
        Log.d(TAG, String.format("onDisconnected (%s)", mCurrentCaller));
        synchronized (this) {
            if (mDelegate != null) {
                try {
                    mDelegate.onDisconnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // As in onConnectedFailed, the caller leaves the registry only after the delegate has
        // heard of the disconnect.
        McsCallerClientList.getInstance().remove(mCurrentCaller);
    }

    // 向IMcsDelegate转发加载中事件
    @Override
    public void onLoading() {
        Log.d(TAG, String.format("onLoading (%s)", mCurrentCaller));
        synchronized (this) {
            if (mDelegate != null) {
                try {
                    mDelegate.onLoading();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 向IMcsDelegate转发播放中事件
    @Override
    public void onPlaying() {
        Log.d(TAG, String.format("onPlaying (%s)", mCurrentCaller));
        // The flag is set before forwarding, so a later onStopped is passed on even if this
        // delegate call throws.
        setStartPlay(true);
        synchronized (this) {
            if (mDelegate != null) {
                try {
                    mDelegate.onPlaying();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 向IMcsDelegate转发停止播放事件
    @Override
    public void onStopped() {
        // A stop without an earlier onPlaying is swallowed. For example, onLoading then onStopped
        // forwards nothing. onPlaying then onStopped forwards one stop and resets the flag, so a
        // second onStopped is ignored.
        if (!mIsStartPlay) {
            return;
        }
        setStartPlay(false);
        Log.d(TAG, String.format("onStopped (%s)", mCurrentCaller));
        synchronized (this) {
            if (mDelegate != null) {
                try {
                    mDelegate.onStopped();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 向IMcsDelegate转发暂停播放事件
    @Override
    public void onPaused() {
        Log.d(TAG, String.format("onPaused (%s)", mCurrentCaller));
        synchronized (this) {
            if (mDelegate != null) {
                try {
                    mDelegate.onPaused();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 向IMcsDelegate转发音量变化事件
    @Override
    public void onVolume(int volume) {
        Log.d(TAG, String.format("onVolume (%s)", mCurrentCaller));
        synchronized (this) {
            if (mDelegate != null) {
                try {
                    mDelegate.onVolume(volume);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 向IMcsDelegate转发下一首歌事件
    @Override
    public void onNextAudio(boolean isAuto) {
        Log.d(TAG, String.format("onNextAudio (%s)", mCurrentCaller));
        synchronized (this) {
            if (mDelegate != null) {
                try {
                    mDelegate.onNextAudio(isAuto);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 向IMcsDelegate转发上一首歌事件
    @Override
    public void onPrevAudio(boolean isAuto) {
        Log.d(TAG, String.format("onPrevAudio (%s)", mCurrentCaller));
        synchronized (this) {
            if (mDelegate != null) {
                try {
                    mDelegate.onPrevAudio(isAuto);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reached from the client interface as well as from onPlaying and onStopped; the flag is
     * written outside any lock.
     */
    @Override
    public void setStartPlay(boolean startPlay) {
        mIsStartPlay = startPlay;
    }
}
