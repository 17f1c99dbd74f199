/*
 * Forwards cast session events to a remote delegate and answers photo navigation by asking a
 * remote data source, both set later through setters and possibly null. Each forward and each
 * photo query runs under this object's monitor, and a RemoteException from the remote side is
 * printed and swallowed instead of reaching the cast code. When a connection fails or ends, the
 * current caller's entry is also removed from the CallerClientList singleton, so setCurrentCaller
 * should be given that key first. The playing flag lets onStopped forward only once after each
 * onPlaying.
 */
package app.caller;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import cast.CastCallback;
import cast.PhotoNavigator;

import com.drariro.api.v1.aidl.IMcsDataSource;
import com.drariro.api.v1.aidl.IMcsDelegate;

/**
 * 投屏回调
 */
public class CallerClientListener implements CastCallback, PhotoNavigator {
    private Context context;
    /**
     * Used only in log lines and as the key removed from CallerClientList; null until
     * setCurrentCaller is called.
     */
    private String currentCaller;
    private IMcsDataSource dataSource;
    private IMcsDelegate delegate;
    /**
     * Set true by onPlaying and cleared by onStopped; false at construction, so a stop with no
     * prior play is dropped.
     */
    private boolean playing;

    /**
     * 设置是否正在播放
     *
     * @param isPlaying true:播放    false:停止
     */
    @Override
    public void onPlayingChanged(boolean isPlaying) {
        playing = isPlaying;
    }

    public CallerClientListener(Context mContext) {
        this.currentCaller = null;
        this.dataSource = null;
        this.delegate = null;
        this.playing = false;

        // Keeps the application context rather than the given one, so this listener does not hold
        // on to a shorter-lived context.
        this.context = mContext.getApplicationContext();
    }

    public void setCurrentCaller(String callerName) {
        Log.d("ML::McsCallerClientListener", String.format("setCurrentCaller (%s)", callerName));

        currentCaller = callerName;
    }

    public void setDataSource(IMcsDataSource newDataSource) {
        dataSource = newDataSource;
    }

    /**
     * A replaced delegate receives every event forwarded after this call; null silences
     * forwarding, since each event checks it first.
     */
    public void setDelegate(IMcsDelegate newDelegate) {
        delegate = newDelegate;
    }

    /**
     * Returns null when no data source is set (the NullPointerException is caught) or when the
     * remote call fails; otherwise the source's answer for the given path.
     */
    @Override
    public String getNextPhoto(String path, boolean isHardwareDecoder) {
        String nextPhoto = null;
        synchronized (this) {
            try {
                nextPhoto = dataSource.getNextPhoto(path, isHardwareDecoder);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
        return nextPhoto;
    }

    /**
     * Returns null when the remote call throws RemoteException.
     */
    @Override
    public String getPrevPhoto(String path, boolean isHardwareDecoder) {
        String prevPhoto = null;
        synchronized (this) {
            try {
                prevPhoto = dataSource.getPrevPhoto(path, isHardwareDecoder);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return prevPhoto;
    }

    @Override
    public void onConnected() {
        Log.d("ML::McsCallerClientListener", String.format("onConnected (%s)", currentCaller));
        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onConnected();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnectedFailed() {
        Log.d("ML::McsCallerClientListener", String.format("onConnectedFailed (%s)", currentCaller));

        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onConnectedFailed();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Runs after the delegate was told and outside the lock; the entry is removed without a
        // disconnect, since the connection already failed.
        CallerClientList.getInstance().remove(currentCaller);
    }

    @Override
    public void onDisconnected() {
        Log.d("ML::McsCallerClientListener", String.format("onDisconnected (%s)", currentCaller));
        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onDisconnected();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Same removal as on failure: the ended connection's client is dropped from the list, so a
        // later get by this caller returns null.
        CallerClientList.getInstance().remove(currentCaller);
    }

    @Override
    public void onLoading() {
        Log.d("ML::McsCallerClientListener", String.format("onLoading (%s)", currentCaller));
        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onLoading();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNextAudio(boolean auto) {
        Log.d("ML::McsCallerClientListener", String.format("onNextAudio (%s)", currentCaller));
        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onNextAudio(auto);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPaused() {
        Log.d("ML::McsCallerClientListener", String.format("onPaused (%s)", currentCaller));
        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onPaused();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPlaying() {
        Log.d("ML::McsCallerClientListener", String.format("onPlaying (%s)", currentCaller));
        // Marks playing before notifying, so the next onStopped is forwarded.
        onPlayingChanged(true);

        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onPlaying();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPrevAudio(boolean loop) {
        Log.d("ML::McsCallerClientListener", String.format("onPrevAudio (%s)", currentCaller));
        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onPrevAudio(loop);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStopped() {
        // Example: onPlaying, onStopped, onStopped forwards only the first stop; the second, like
        // a stop with no play before it, returns here before even logging.
        if (!playing) return;
        onPlayingChanged(false);

        Log.d("ML::McsCallerClientListener", String.format("onStopped (%s)", currentCaller));

        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onStopped();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onVolume(int volume) {
        // Only the caller is logged; the volume value is passed to the delegate unchanged.
        Log.d("ML::McsCallerClientListener", String.format("onVolume (%s)", currentCaller));
        synchronized (this) {
            if (delegate != null) {
                try {
                    delegate.onVolume(volume);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
