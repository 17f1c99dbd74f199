package com.drariro.airtunes.client;

import android.util.Log;

public class AirTunesClient {
    static {
        // Runs once when the class is first initialized. If the library cannot be loaded, that
        // first use throws instead of returning an instance.
        System.loadLibrary("airtunes_jni");
    }

    /** Undefined AirTunes control event */
    public static final int EVENT_UNDEFINED = 0;
    /** Player should skip to the previous item */
    public static final int EVENT_PREV_ITEM = 1;
    /** Player should skip to the next item */
    public static final int EVENT_NEXT_ITEM = 2;
    /** Player should pause playback */
    public static final int EVENT_PAUSE = 3;
    /** Player should resume playback */
    public static final int EVENT_PLAY = 4;
    /** Player should stop playback */
    public static final int EVENT_STOPPED = 5;

    /** Player should alter the volume */
    public static final int EVENT_VOLUME = 6;

    /**
     * This is assigned only inside getInstance and never cleared, so native init runs once per
     * loaded class.
     */
    private static AirTunesClient instance = null;
    /**
     * The lock is the class object itself, so it is shared with any static synchronized code on
     * this class.
     */
    private static Object classLock = AirTunesClient.class;

    public static AirTunesClient getInstance() {
        synchronized (classLock) {
            if (instance == null) {
                instance = new AirTunesClient();
            }
            return instance;
        }
    }

    private AirTunesClient() {
        Log.d(TAG, "AirTunesClient");

        init();
    }

    @Override
    protected void finalize() throws Throwable {
        // The static field keeps the singleton reachable, so this destroy call runs only if the
        // class itself becomes unreachable.
        destroy();

        super.finalize();
    }

    /**
     * This is set during class initialization, before getInstance can run the constructor, so the
     * log call there never sees it null.
     */
    private static final String TAG = AirTunesClient.class.getSimpleName();

    /**
     * Method to initialize AirTunes player
     */
    public native int init();

    /**
     * Method to destroy AirTunes player
     */
    public native int destroy();

    /**
     * Method to connect AirTunes player using (host, port, player_id)
     *
     * @param host      String, AirTunes client's host
     * @param port      int, AirTunes client's port
     * @param player_id int, id of the player
     */
    public native int connect(String host, int port, int player_id);

    public native int disconnect();

    public native int isConnected();

    /**
     * Method to command player with command url and other params.
     *
     * @param     url String, url of the audio to play
     * @param     port int, application defined port.
     * @param     player_id int, id of the player to direct commands to
     */
    public native int playAudio(String url, int port, int player_id);

    public native int pause();

    public native int stop();

    public native int resume();

    public native int setProgress(int seconds);

    public native int getProgress();

    public native int getDuration();

    /**
     * Method to control audio playback volume
     *
     * @param volume playback volume
     */
    public native int setVolume(int volume);

    /**
     * Method to enable or disable encoding.
     *
     * @param enable enable encoding
     */
    public native int setEncode(boolean enable);

    /**
     * Enable or disable encryption for streaming audio
     *
     * @param enable enable encryption
     */
    public native int setEncrypt(boolean enable);

    public native String getDacpId();

    public native int getDacpPort();

    /**
     * Register audio player message listener
     *
     * <pre>
     * Following event were supported:
     * {@link #EVENT_UNDEFINED EVENT_UNDEFINED}
     * {@link #EVENT_PREV_ITEM EVENT_PREV_ITEM}
     * {@link #EVENT_NEXT_ITEM EVENT_NEXT_ITEM}
     * {@link #EVENT_PLAY EVENT_PLAY}
     * {@link #EVENT_PAUSE EVENT_PAUSE}
     * {@link #EVENT_STOPPED EVENT_STOPPED}
     * {@link #EVENT_VOLUME EVENT_VOLUME}
     * </pre>
     */
    public native int setListener(AirTunesClientListener listener);
}
