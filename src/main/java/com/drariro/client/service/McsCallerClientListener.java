/*
 * Bridges one client session to the remote app that started it: client events go to the remote
 * delegate and photo queries go to the remote data source. setCurrentCaller, setDataSource and
 * setDelegate must all run before events arrive, since the event methods use the delegate and the
 * wake lock without null checks. The wake lock is taken on loading and playing and is given up on
 * pause, stop and disconnect. Disconnect and a failed connect also drop the caller from
 * McsCallerClientList. Remote calls and lock changes are serialized on this object.
 */
package com.drariro.client.service;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.drariro.api.v1.aidl.IMcsDataSource;
import com.drariro.api.v1.aidl.IMcsDelegate;
import com.drariro.client.service.factory.ClientDataSource;
import com.drariro.client.service.factory.ClientDelegate;

public class McsCallerClientListener
        implements ClientDelegate, ClientDataSource {
    private static final String TAG = McsCallerClientListener.class.getSimpleName();

    /**
     * Registry key used to drop this caller from McsCallerClientList when the session ends.
     */
    private String mCurrentCaller = null;

    private IMcsDataSource mDataSource = null;
    private IMcsDelegate mDelegate = null;

    /**
     * Set by onPlaying; lets onStopped forward only once for each play that was actually reported.
     */
    private boolean mIsStartPlay = false;
    /**
     * Wake lock tagged with the caller's name; it is replaced on each setCurrentCaller call.
     */
    private McsWakeLock mLock = null;

    /**
     * Must come before any event that touches mLock, or that event throws a NullPointerException.
     */
    public void setCurrentCaller(Context context, String callerName) {
        Log.d(TAG, String.format("setCurrentCaller (%s)", callerName));
        synchronized (this) {
            mCurrentCaller = callerName;
            mLock = new McsWakeLock(context,
                    String.format("DrariRoService: %s", callerName));
        }
    }

    public void setDataSource(IMcsDataSource dataSource) {
        mDataSource = dataSource;
    }

    public void setDelegate(IMcsDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public String getPrevPhoto(String uri, boolean isRecyle) {
        String prevUri = null;
        synchronized (this) {
            try {
                // A RemoteException is only logged, so the caller gets null and no previous photo.
                prevUri = mDataSource.getPrevPhoto(uri, isRecyle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return prevUri;
    }

    @Override
    public String getNextPhoto(String uri, boolean isRecyle) {
        String nextUri = null;
        synchronized (this) {
            try {
                nextUri = mDataSource.getNextPhoto(uri, isRecyle);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return nextUri;
    }

    @Override
    public void onConnected() {
        Log.d(TAG, String.format("onConnected (%s)", mCurrentCaller));
        synchronized (this) {
            try {
                mDelegate.onConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectedFailed() {
        Log.d(TAG, String.format("onConnectedFailed (%s)", mCurrentCaller));
        synchronized (this) {
            try {
                mDelegate.onConnectedFailed();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Removal happens after the remote side is told and outside this lock, because the
        // registry takes its own lock.
        McsCallerClientList.getInstance().remove(mCurrentCaller);
    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, String.format("onDisconnected (%s)", mCurrentCaller));
        synchronized (this) {
            try {
                mDelegate.onDisconnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Released inside the same lock as the notification, so a concurrent onPlaying cannot
            // take the lock in between.
            mLock.releaseWakeLock();
        }

        McsCallerClientList.getInstance().remove(mCurrentCaller);
    }

    @Override
    public void onLoading() {
        Log.d(TAG, String.format("onLoading (%s)", mCurrentCaller));
        synchronized (this) {
            try {
                mDelegate.onLoading();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // McsWakeLock only creates a lock when none is held, so a loading event followed by a
            // playing event keeps a single lock.
            mLock.acquireWakeLock();
        }
    }

    @Override
    public void onPlaying() {
        Log.d(TAG, String.format("onPlaying (%s)", mCurrentCaller));
        // Set before the delegate is told, so a stop that races in after this point is still
        // forwarded.
        setStartPlay(true);

        synchronized (this) {
            try {
                mDelegate.onPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            mLock.acquireWakeLock();
        }
    }

    @Override
    public void onStopped() {
        // A stop with no play before it, or a second stop, does nothing, and the wake lock stays
        // as it is.
        if (mIsStartPlay) {
            setStartPlay(false);
            Log.d(TAG, String.format("onStopped (%s)", mCurrentCaller));
            synchronized (this) {
                try {
                    mDelegate.onStopped();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                mLock.releaseWakeLock();
            }
        }
    }

    @Override
    public void onPaused() {
        Log.d(TAG, String.format("onPaused (%s)", mCurrentCaller));
        synchronized (this) {
            try {
                mDelegate.onPaused();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // A pause gives up the lock; a later onLoading or onPlaying takes a new one.
            mLock.releaseWakeLock();
        }
    }

    @Override
    public void onVolume(int volume) {
        Log.d(TAG, String.format("onVolume (%s)", mCurrentCaller));
        synchronized (this) {
            try {
                mDelegate.onVolume(volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNextAudio(boolean isAuto) {
        Log.d(TAG, String.format("onNextAudio (%s)", mCurrentCaller));
        synchronized (this) {
            try {
                mDelegate.onNextAudio(isAuto);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrevAudio(boolean isAuto) {
        Log.d(TAG, String.format("onPrevAudio (%s)", mCurrentCaller));
        synchronized (this) {
            try {
                mDelegate.onPrevAudio(isAuto);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setStartPlay(boolean isStartPlay) {
        mIsStartPlay = isStartPlay;
    }
}
