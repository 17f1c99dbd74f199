/*
 * Adapts the AirTunes client singleton to the IClient interface for audio only; every photo and
 * video call returns -5. Commands that talk to the receiver (connect, disconnect, play, pause,
 * resume, seek, volume) go into a bounded queue and run in order on one worker thread, which
 * reports results to the delegate. Receiver events arrive through onEvent and update the shared
 * status and volume fields before being forwarded. A successful play registers a DACP Bonjour
 * service built from the client's id and port. stopPlay and disconnect unregister it.
 */
package com.drariro.client.service.factory.airtunes;

import android.content.Context;
import android.util.Log;

import com.drariro.airtunes.client.AirTunesClient;
import com.drariro.airtunes.client.AirTunesClientListener;
import com.drariro.client.service.factory.ClientDataSource;
import com.drariro.client.service.factory.ClientDelegate;
import com.drariro.client.service.factory.IClient;
import com.drariro.client.service.presence.DeviceList;
import com.drariro.client.service.statistic.DrariRoMediaType;
import com.drariro.client.service.statistic.DrariRoProtocolType;
import com.drariro.client.service.statistic.XiaomiStatistic;
import com.miui.bonjour.Bonjour;
import com.miui.bonjour.BonjourFactory;
import com.miui.bonjour.serviceinfo.impl.DacpServiceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class AirTunesClientProxy implements IClient, AirTunesClientListener {
    private static final String TAG = AirTunesClientProxy.class.getSimpleName();
    /**
     * Capacity of the action queue; a fourth pending action blocks the caller in put.
     */
    private static final int MAX_TASK = 3;
    /**
     * Device-scale volume used until a setVolume call or volume event arrives, and always passed
     * to playAudio; getVolume reports it as (−10+30)*100/30 = 66.
     */
    private static final int DEFAULT_VOLUME = -10;
    /**
     * Locally tracked playback state, written by the caller thread, the worker and onEvent;
     * getPlaybackRate reports 1 only for Playing.
     */
    private enum Status {
        Playing,
        Pause,
        Stopped,
    }
    private ClientDataSource mDataSource = null;
    private ClientDelegate mDelegate = null;

    private AirTunesClient mClient = null;

    private String mRemoteIp = null;
    private int mRemotePort = 0;
    private int mTimeout = 0;

    private String mUrl = null;
    private int mPosition = 0;

    private Status mStatus = Status.Stopped;
    private int mVolume = DEFAULT_VOLUME;

    // Action Executor
    private ActionExecutor mActionExecutor = null;

    /**
     * Set by the worker when a connect succeeds; disconnect uses it as the start of the reported
     * connected duration.
     */
    private long mStart = 0;

    private Bonjour bonjour = null;
    /**
     * Empty name and port until a successful play fills them from the client's DACP id and port.
     */
    private DacpServiceInfo dacpServiceInfo = new DacpServiceInfo("",0);

    /**
     * The worker thread starts here, so actions can be queued as soon as construction returns.
     */
    public AirTunesClientProxy(final Context context) {
        Log.d(TAG, "AirTunesClientProxy init");
        bonjour = BonjourFactory.create(context);
        mClient = AirTunesClient.getInstance();
        mClient.setListener(this);
        mActionExecutor = new ActionExecutor(MAX_TASK);
        mActionExecutor.start();
    }
    @Override
    public void setDataSource(ClientDataSource dataSource) {
        this.mDataSource = dataSource;
    }

    @Override
    public void setDelegate(ClientDelegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public void setDeviceName(String name) {

    }

    @Override
    public int connect(String ip, int port, int timeout) {
        int ret = mClient.isConnected();
        if (ret == 0) {
            return -8;
        } else {
            mRemoteIp = ip;
            mRemotePort = port;
            mTimeout = timeout;
            mActionExecutor.put(new ActionConnect(mRemoteIp, mRemotePort, mTimeout));
        }
        return 0;
    }

    @Override
    public boolean isConnected() {
        int ret = mClient.isConnected();
        return ret == 0;
    }

    @Override
    public boolean isConnected(String ip) {
        int ret = mClient.isConnected();
        return ret == 0;
    }

    @Override
    public int disconnect() {
        int ret = mClient.isConnected();
        if (ret != 0) {
            return -4;
        }
        bonjour.unregisterService(dacpServiceInfo);
        mRemoteIp = null;
        mRemotePort = 0;
        mTimeout = 0;
        mActionExecutor.put(new ActionDisconnect());
        long end = System.currentTimeMillis();
        XiaomiStatistic.getInstance().addConnectedDuration(DrariRoProtocolType.AirTunes, mStart, end);
        return 0;
    }

    @Override
    public int startShow() {
        // Photo, slideshow and video operations are not supported by this protocol and all return
        // -5.
        return -5;
    }

    @Override
    public int show(String filepath) {
        return -5;
    }

    @Override
    public int zoomPhoto(String filepath, int screenX, int screenY, int screenWidth, int screenHeight, int photoWidth, int photoHeight, float scale) {
        return -5;
    }

    @Override
    public int rotatePhoto(String filepath, boolean isAnticlockwise, float rotateAngle) {
        return -5;
    }

    @Override
    public int stopShow() {
        return -5;
    }

    @Override
    public int startSlideshow(int pictureDuration, boolean repeat) {
        return -5;
    }

    @Override
    public int stopSlideshow() {
        return -5;
    }

    @Override
    public int startPlayVideo(String url, String metaData, int position, double startSpeed) {
        return -5;
    }

    @Override
    public int startPlayVideo(
            String url,
            String metaData,
            String cookies,
            int position,
            double startSpeed) {
        return -5;
    }

    @Override
    public int startPlayAudio(String url, String metaData, int position, double startSpeed) {
        // Returns -4 when not connected and -3 if the URL cannot be decoded; otherwise the play is
        // queued and 0 is returned before playback starts.
        int ret = mClient.isConnected();
        if (ret != 0) {
            return -4;
        }

        try {
            // The URL arrives percent-encoded, so "a%20b" becomes "a b"; a '+' also becomes a
            // space.
            mUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -3;
        }
        // Position arrives in milliseconds and the client takes whole seconds, so 61500 becomes
        // 61.
        mPosition = position / 1000;
        mActionExecutor.put(new ActionPlayAudio(mUrl, mPosition));
        return 0;
    }

    @Override
    public int startPlayAudio(
            String url,
            String metaData,
            String cookies,
            int position,
            double startSpeed) {
        // Cookies are not used; the call is handled like the four-argument form.
        return startPlayAudio(url,metaData,position,startSpeed);
    }

    @Override
    public int stopPlay() {
        int ret = mClient.isConnected();
        if(ret != 0){
            return -4;
        }
        bonjour.unregisterService(dacpServiceInfo);
        ret = mClient.stop();
        if (ret == 0) {
            mStatus = Status.Stopped;
        }
        return (ret == 0) ? 0 : -1;
    }

    @Override
    public int setPlaybackRate(int rate) {
        if (rate == 0) {
            mStatus = Status.Pause;
            mActionExecutor.put(new ActionPause());
        } else if (rate == 1) {
            mStatus = Status.Playing;
            mActionExecutor.put(new ActionResume());
        }
        return 0;
    }

    @Override
    public int getPlaybackRate() {
        return (mStatus == Status.Playing) ? 1 : 0;
    }

    @Override
    public int setPlaybackProgress(int progress) {
        // Milliseconds to seconds, truncated: 90999 seeks to 90.
        mActionExecutor.put(new ActionSetProgress(progress / 1000));
        return 0;
    }

    @Override
    public int getPlaybackProgress() {
        // The client works in seconds, so the result is always a multiple of 1000 ms.
        return mClient.getProgress() * 1000;
    }

    @Override
    public int getPlaybackDuration() {
        return mClient.getDuration() * 1000;
    }

    @Override
    public int setVolume(int volume) {
        int ret = mClient.isConnected();
        if (ret != 0) {
            return -4;
        }

        // Out-of-range input is clamped to 0..100 rather than rejected.
        if (volume < 0) volume = 0;
        if (volume > 100) volume = 100;

        Log.d(TAG, String.format("APP setVolume: %d", volume));

        // Maps 0..100 onto the device range −30..0: 50 gives 15−30 = −15, and 33 gives 9−30 = −21.
        mVolume = volume * 30 / 100 - 30;
        mActionExecutor.put(new ActionSetVolume(mVolume));
        return 0;
    }

    @Override
    public int getVolume() {
        // Inverse of the setVolume mapping, with −144 read as 0. −15 gives 15*100/30 = 50, but −21
        // gives 30, so integer division can lose a few points on the way back from setVolume.
        int volume = (mVolume == -144) ? 0 : (mVolume + 30) * 100 / 30 % 101;
        Log.d(TAG, String.format("APP getVolume: %d", volume));
        return volume;
    }

    @Override
    public void onEvent(int event, String value, String host) {
        Log.d(TAG, String.format("%d %s %s", event, value, host));
        int volume = 0;
        switch (event) {
            case 1: {  // Prev
                mDelegate.onPrevAudio(true);
                break;
            }
            case 2: {  // Next
                mDelegate.onNextAudio(true);
                break;
            }
            case 3: {  // Pause
                mStatus = Status.Pause;
                mDelegate.onPaused();
                break;
            }
            case 5: {  // Stop
                // A stop coming from the local host is passed on as a request for the next track,
                // not as a stop.
                if ( !host.equalsIgnoreCase("127.0.0.1") ) {
                    mStatus = Status.Stopped;
                    mDelegate.onStopped();
                }else{
                    mDelegate.onNextAudio(true);
                }
                break;
            }
            case 6: {  // Volume
                try {
                    // The value is parsed as a float and truncated toward zero, so "-15.7" stores
                    // −15; text that cannot be parsed leaves the volume unchanged and sends
                    // nothing to the delegate.
                    mVolume = (int) Float.valueOf(value).floatValue();
                    Log.d(TAG, String.format("onVolume: %d", mVolume));
                    volume = (mVolume == -144) ? 0 : (mVolume + 30) * 100 / 30 % 101;
                    mDelegate.onVolume(volume);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs one action at a time on its own thread, so client calls made through it never overlap
     * and keep the order in which they were put.
     */
    private class ActionExecutor implements Runnable {
        private Thread mThread = null;
        private BlockingQueue<Object> mQueue = null;

        public ActionExecutor(int max) {
            mQueue = new ArrayBlockingQueue<Object>(max);
        }

        public void start() {
            if (mThread == null) {
                mThread = new Thread(this);
                mThread.start();
            }
        }

        /**
         * Pending actions are dropped and an exit marker is queued, so the worker finishes its
         * current action and then ends.
         */
        public void stop() {
            if (mThread != null) {
                clear();
                ActionExit exit = new ActionExit();
                put(exit);
                mThread = null;
            }
        }

        /**
         * With MAX_TASK (3) actions already pending, the caller waits until the worker takes one.
         */
        public void put(Object o) {
            // Holding the monitor while blocking means clear also waits until space frees up for a
            // blocked put.
            synchronized (this) {
                try {
                    mQueue.put(o);
                } catch (InterruptedException e) {
                    // An interrupted put drops the action but restores the interrupt flag for the
                    // caller.
                    Thread.currentThread().interrupt();
                }
            }
        }

        public void clear() {
            synchronized (this) {
                mQueue.clear();
            }
        }

        @Override
        public void run() {
            // take blocks until an action is available; the loop ends on an exit marker or an
            // interrupt, after which remaining actions are discarded.
            for (;;) {
                try {
                    Object o = mQueue.take();
                    if (o == null) {
                        break;
                    }
                    int ret;
                    // Actions are matched by class; an object of any other type is taken and
                    // ignored.
                    if (ActionConnect.class.isInstance(o)) {
                        ActionConnect c = (ActionConnect) o;
                        DeviceList.getInstance().getAirtunesDevice(c.getIp());
                        boolean alac = false;
                        boolean aes = false;
                        // Both plain encoding and no encryption are set on the client before every
                        // connect attempt.
                        ret = mClient.setEncode(alac);
                        Log.d(TAG, String.format("setEncode(%s): %s", Boolean.toString(alac), (ret == 0) ? "ok" : "failed"));
                        ret = mClient.setEncrypt(aes);
                        Log.d(TAG, String.format("setEncrypt(%s): %s", Boolean.toString(aes), (ret == 0) ? "ok" : "failed"));
                        ret = mClient.connect(c.getIp(), c.getPort(), c.getMillisecond());
                        if (ret == 0) {
                            mDelegate.onConnected();
                            // Stamped only on success, so a failed connect leaves the previous
                            // start time in place.
                            mStart = System.currentTimeMillis();
                            XiaomiStatistic.getInstance().addConnectedOk(DrariRoProtocolType.AirTunes);
                        } else {
                            mDelegate.onConnectedFailed();
                            XiaomiStatistic.getInstance().addConnectedFailed(DrariRoProtocolType.AirTunes);
                        }
                    } else if (ActionDisconnect.class.isInstance(o)) {
                        ret = mClient.disconnect();
                        if (ret == 0) {
                            mDelegate.onDisconnected();
                        }
                    } else if (ActionSetVolume.class.isInstance(o)) {
                        ActionSetVolume v = (ActionSetVolume) o;
                        mClient.setVolume(v.getVolume());
                    } else if (ActionPlayAudio.class.isInstance(o)) {
                        ActionPlayAudio a = (ActionPlayAudio) o;
                        // Playback starts from the queued second with the default volume, not the
                        // last value set through setVolume.
                        ret = mClient.playAudio(a.getUrl(),a.getSecond(),DEFAULT_VOLUME);
                        if (ret == 0) {
                            mStatus = Status.Playing;
                            mDelegate.onPlaying();
                            // The receiver's remote-control service is advertised under a name
                            // built from the client's DACP id, e.g. id "ABC" gives
                            // "iTunes_Ctrl_ABC".
                            String dacpId = String.format("iTunes_Ctrl_%s", mClient.getDacpId());
                            int dacpPort = mClient.getDacpPort();
                            dacpServiceInfo.setName(dacpId);
                            dacpServiceInfo.setPort(dacpPort);
                            bonjour.registerService(dacpServiceInfo);
                            XiaomiStatistic.getInstance().addPushAction(DrariRoProtocolType.AirTunes, DrariRoMediaType.Audio);
                        }
                    } else if (ActionSetProgress.class.isInstance(o)) {
                        ActionSetProgress a = (ActionSetProgress) o;
                        mClient.setProgress(a.getSecond());
                    } else if (ActionPause.class.isInstance(o)) {
                        mClient.pause();
                    } else if (ActionResume.class.isInstance(o)) {
                        mClient.resume();
                    } else if (ActionExit.class.isInstance(o)) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            mQueue.clear();
        }
    }

    /**
     * Holds a connect request's address, port and timeout until the worker runs it; the timeout is
     * passed to the client as milliseconds.
     */
    private class ActionConnect {
        private String mIp = null;
        private int mPort = 0;
        private int mMillisecond = 0;

        public ActionConnect(String ip, int port, int timeout) {
            mIp = ip;
            mPort = port;
            mMillisecond = timeout;
        }

        private String getIp() {
            return mIp;
        }

        private int getPort() {
            return mPort;
        }

        private int getMillisecond() {
            return mMillisecond;
        }
    }

    private class ActionDisconnect {
    }

    /**
     * Holds a volume already converted to the device range −30..0.
     */
    private class ActionSetVolume {
        private int mVol = 0;

        public ActionSetVolume(int volume) {
            mVol = volume;
        }

        public int getVolume() {
            return mVol;
        }
    }

    /**
     * Holds a decoded URL and a start position in whole seconds.
     */
    private class ActionPlayAudio {
        private String mUrl = null;
        private int mSecond = 0;

        public ActionPlayAudio(String url, int second) {
            mUrl = url;
            mSecond = second;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getSecond() {
            return mSecond;
        }
    }

    /**
     * Holds a seek target in whole seconds.
     */
    public class ActionSetProgress {
        private int mSecond = 0;

        public ActionSetProgress(int second) {
            mSecond = second;
        }

        public int getSecond() {
            return mSecond;
        }
    }

    private class ActionPause {
    }

    private class ActionResume {
    }

    /**
     * Marker that makes the worker loop end.
     */
    private class ActionExit {
    }
}
