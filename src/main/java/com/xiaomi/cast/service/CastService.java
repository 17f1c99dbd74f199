/*
 * Runs a foreground service that captures audio and serves it through an HTTP server it owns. On
 * creation it posts its notification, then starts the recorder thread and the server, wired
 * together through a transfer listener, then creates the binder. On destruction it stops both.
 * Bound clients use the binder to get resource URLs for a track, which also passes the playing
 * package name to the recorder, and to pause or resume the server. Recorder and server may be null
 * if start-up failed, so each use checks for null first.
 */
package com.xiaomi.cast.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.xiaomi.cast.R;
import com.xiaomi.cast.audio.AudioRecorderThread;

import java.io.IOException;
import java.util.Arrays;

import server.AudioHttpServer;

import com.miui.circulate.log.Logger2;

/**
 * Foreground service that records audio and serves it over HTTP.
 */
public class CastService extends Service {

    private static final String TAG = "CastService";

    /**
     * notification channel id
     */
    private static final String CHANNEL_ID = "hide_foreground";

    /**
     * audio record
     */
    private AudioRecorderThread audioRecorder;

    /**
     * audio http server
     */
    private AudioHttpServer httpServer;

    private CastServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info(TAG, "onCreate");
        // The channel is created first because the notification posted next is tied to CHANNEL_ID.
        createNotificationChannel();
        showNotification();
        startRecordServer();
        binder = new CastServiceBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy");
        stopRecordServer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the process is killed, the system does not recreate this service on
        // its own.
        return START_NOT_STICKY;
    }

    /**
     * create Notification Channel
     */
    private void createNotificationChannel() {
        // IMPORTANCE_LOW keeps the foreground notification silent.
        NotificationChannel serviceChannel = new NotificationChannel(
                CHANNEL_ID,
                "com.drariro.service",
                NotificationManager.IMPORTANCE_LOW
        );
        serviceChannel.setDescription("Channel for audio capture service");
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * show foreground notification
     */
    private void showNotification() {
        Logger2.info(TAG, "cast showNotification.");
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle("Cast Service")
                .setContentText("audio mirroring")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setChannelId(CHANNEL_ID)
                .build();
        // Notification ID 1 identifies this foreground notification for as long as the service
        // stays in the foreground.
        startForeground(1, notification);
    }

    /**
     * start audio recording and the http server that serves it
     */
    private void startRecordServer() {
        Logger2.info(TAG, "startRecordServer");
        // If the recorder cannot be constructed, no server is created either and both fields stay
        // null, so binder calls do nothing and return an array of nulls.
        try {
            audioRecorder = new AudioRecorderThread(getApplicationContext(), "");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger2.error(TAG, "startRecordServer: the AudioRecorder start error " + e);
            return;
        }
        httpServer = new AudioHttpServer(getApplicationContext());
        // The listener is attached before the recorder thread starts, so it is in place before the
        // thread runs.
        audioRecorder.setTransferListener(httpServer.getTransferListener());
        audioRecorder.start();
        // A failed server start is only logged; the recorder keeps running and httpServer stays
        // set, so binder calls still reach it.
        try {
            httpServer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.error(TAG, "startRecordServer: the NanoHTTPD start error " + e);
        }
    }

    private void stopRecordServer() {
        Logger2.info(TAG, "stopRecordServer");
        // Each resource is released and its field cleared, so a repeated call does nothing.
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
            audioRecorder = null;
        }
        if (httpServer != null) {
            httpServer.stop();
            httpServer = null;
        }
    }

    /**
     * Returned from onBind; as an inner class it reads the service's current recorder and server
     * fields on each call.
     */
    public class CastServiceBinder extends Binder {

        /**
         * Returns the server's URLs for the given track, or a two-element array of nulls when no
         * server exists. The package name goes to the recorder even if the server is absent.
         */
        public String[] getMediaResourceUrl(String path, String title, String packageName, Bitmap art) {
            if (audioRecorder != null) {
                audioRecorder.updatePackageName(packageName);
            }
            String[] resResult = new String[2];
            if (httpServer != null) {
                resResult = httpServer.buildResourceUrls(path, title, art);
                Logger2.debug(TAG, "musicUri with token " + Arrays.toString(resResult));
            }
            return resResult;
        }

        public void updatePlayState(boolean isPlay) {
            if (httpServer != null) {
                // The server is marked paused when isPlay is false and unpaused when it is true.
                httpServer.setPaused(!isPlay);
            }
        }
    }
}
