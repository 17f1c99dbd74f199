/*
 * Singleton that decides whether the device is in a high-temperature warning state and tells
 * observers when it enters one. `initialize` picks a notifier once: on phones a notifier that
 * listens to a shared board-sensor reader, otherwise one that never warns. The reader watches a
 * sysfs file with a FileObserver and rereads it on a single background thread after each
 * modification. It then pushes the parsed value to its listeners, and the phone notifier applies
 * hysteresis to that value. Adding an observer starts the reader and removing the last one stops
 * it. Before `initialize` or after `uninitialize`, registration is ignored and `isWarning` returns
 * false.
 */
package com.xiaomi.dist.camera.manager;

import android.content.Context;
import android.os.FileObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.camera.kit.StringBuilderUtils;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.utils.UIModeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.core.util.SystemProperties;

public final class TemperatureWarningStateManager {

    private static final String TAG = "TemperatureWarningStateManager";

    /**
     * Guards `mNotifier`, which is only set after the flag turns true.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public DeviceTemperatureNotifier mNotifier;

    public static class Holder {
        public static final TemperatureWarningStateManager instance = new TemperatureWarningStateManager();

        private Holder() {
        }
    }

    public static TemperatureWarningStateManager getInstance() {
        return Holder.instance;
    }

    private TemperatureWarningStateManager() {
    }

    public void initialize(@NonNull Context context) {
        Log.i(TAG, "init");
        Objects.requireNonNull(context, "context is null");
        // The compare-and-set lets only the first caller build the notifier; later calls do
        // nothing until `uninitialize` resets the flag.
        if (this.initialized.compareAndSet(false, true)) {
            if (UIModeUtils.isPhone(context)) {
                this.mNotifier = new PhoneTemperatureNotifier();
            } else {
                this.mNotifier = new DefaultTemperatureNotifier();
            }
            // For the phone notifier this only attaches its listener; the file is not watched
            // until the first observer is added.
            this.mNotifier.start();
        }
    }

    public void registerObserver(@NonNull TemperatureWarningObserver observer) {
        if (!this.initialized.get()) {
            Log.w(TAG, "register:not init");
            return;
        }
        mNotifier.addObserver(observer);
    }
    public void unregisterObserver(@NonNull TemperatureWarningObserver observer) {
        Objects.requireNonNull(observer, "observer is null");
        if (!this.initialized.get()) {
            return;
        }
        mNotifier.removeObserver(observer);
    }

    public void uninitialize() {
        Log.i(TAG, "unInit");
        // The flag flips back to false, so a later `initialize` builds and starts a fresh
        // notifier.
        if (this.initialized.compareAndSet(true, false)) {
            mNotifier.destroy();
        }
    }

    public boolean isWarning() {
        if (!this.initialized.get()) {
            return false;
        }
        return mNotifier.isWarning();
    }

    public interface DeviceTemperatureNotifier {

        void start();

        void addObserver(TemperatureWarningObserver observer);

        void removeObserver(TemperatureWarningObserver observer);

        boolean isWarning();

        void destroy();
    }

    public static class DefaultTemperatureNotifier implements DeviceTemperatureNotifier {
        private DefaultTemperatureNotifier() {
        }

        @Override
        public void start() {

        }

        @Override
        public void addObserver(TemperatureWarningObserver observer) {

        }

        @Override
        public void removeObserver(TemperatureWarningObserver observer) {

        }

        @Override
        public boolean isWarning() {
            return false;
        }

        @Override
        public void destroy() {

        }
    }

    public static class PhoneTemperatureNotifier implements DeviceTemperatureNotifier {
        private static final String TAG = "PhoneTemperatureNotifier";

        /**
         * Read once when the class loads, so changing the property afterwards has no effect until
         * the process restarts.
         */
        public final static boolean debugEnabled
                = SystemProperties.getBoolean("debug.drariro.camera.temperature.enabled", false);
        public final AtomicBoolean highTemperature = new AtomicBoolean(false);
        public final TemperatureChangeListener temperatureListener;
        public final CopyOnWriteArraySet<TemperatureWarningObserver> observers
                = new CopyOnWriteArraySet<>();

        private PhoneTemperatureNotifier() {
            // The lambda is kept in a field so that `destroy` can remove this same listener
            // instance from the reader's set.
            this.temperatureListener = tempV -> handleTemperature(tempV);
        }

        @Override
        public void start() {
            PhoneTemperatureReader.Holder.instance.addListener(this.temperatureListener);
        }

        @Override
        public void addObserver(TemperatureWarningObserver observer) {
            observers.add(observer);
            // This is called on every add, but the reader's `watching` flag makes every call after
            // the first a no-op.
            PhoneTemperatureReader.Holder.instance.start();
        }

        @Override
        public void removeObserver(TemperatureWarningObserver observer) {
            observers.remove(observer);
            // Watching stops only when the last observer is gone.
            if (observers.isEmpty()) {
                PhoneTemperatureReader.Holder.instance.stop();
            }
        }

        @Override
        public boolean isWarning() {
            return highTemperature.get();
        }

        /**
         * Hysteresis on the raw reading. Starting from normal, 47000 stays normal and 48500 turns
         * the warning on and notifies observers once. A later 45000 keeps the warning on without
         * notifying, and 42000 clears it. Observers hear only about entering the warning, never
         * about leaving it.
         */
        private void handleTemperature(int tempV) {
            if (debugEnabled) {
                // With the debug switch on, the property's value replaces the sensor reading, and
                // the reading is the fallback when the property is unset.
                tempV = SystemProperties.getInt("debug.drariro.camera.temperature.value", tempV);
            }

            if (tempV >= 48000 && !highTemperature.get()) {
                Log.w(TAG, "tempV=" + tempV + ", hit highTemperature warning");
                highTemperature.set(true);
                // This runs on the reader's background thread, so observers are called there and
                // not on the caller's thread.
                observers.forEach(TemperatureWarningObserver::onHighTemperature);
            } else if (tempV <= 42000 && highTemperature.get()) {
                Log.w(TAG, "tempV=" + tempV + ", reset highTemperature state");
                highTemperature.set(false);
            } else {
                Log.d(TAG, "tempV=" + tempV + ", highTemperature state=" + highTemperature.get());
            }
        }

        @Override
        public void destroy() {
            // Tears down the shared reader: it removes this listener, stops watching, and shuts
            // down the executor. The executor is set to null so a later `start` creates a new one,
            // and every remaining listener is dropped.
            PhoneTemperatureReader reader = PhoneTemperatureReader.Holder.instance;
            reader.listeners.remove(this.temperatureListener);
            Log.d("PhoneTemperatureReader", "destroy");
            reader.stop();
            ExecutorService executor = reader.executor;
            if (executor != null) {
                executor.shutdown();
                reader.executor = null;
            }
            reader.listeners.clear();
        }
    }

    public interface TemperatureWarningObserver {
        void onHighTemperature();
    }

    public static class PhoneTemperatureReader {
        public static class Holder {
            /**
             * One reader per process, shared by every phone notifier.
             */
            public static final PhoneTemperatureReader instance = new PhoneTemperatureReader();

            private Holder() {
            }
        }

        private static final String TAG = "PhoneTemperatureReader";

        private static final String SENSOR_FILE_PATH
                = "/sys/class/thermal/thermal_message/board_sensor_temp";

        public final CopyOnWriteArraySet<TemperatureChangeListener> listeners
                = new CopyOnWriteArraySet<>();

        public final AtomicBoolean watching = new AtomicBoolean(false);
        /**
         * Last parsed sensor value, written on the background thread just before the listeners are
         * called.
         */
        public int temperature;
        public BoardSensorFileObserver fileObserver;
        public ExecutorService executor;

        private PhoneTemperatureReader() {
        }

        public void stop() {
            Log.d(TAG, "TemperatureReader-stop");
            // Stops only when it was watching, so repeated `stop` calls are harmless.
            if (this.watching.compareAndSet(true, false)) {
                if (this.fileObserver != null) {
                    this.fileObserver.stopWatching();
                }
            }
        }

        public void start() {
            Log.i(TAG, "TemperatureReader-start");
            if (this.watching.compareAndSet(false, true)) {
                // The executor is created lazily and kept across stop and start; only `destroy`
                // discards it.
                if (this.executor == null) {
                    this.executor = Executors.newSingleThreadExecutor(
                            runnable -> new Thread(runnable, "dist-TemperatureReader"));
                }
                // If the file is missing, `watching` still stays true with no file observer.
                // Further `start` calls then do nothing until `stop` runs.
                if (new File(SENSOR_FILE_PATH).exists()) {
                    this.fileObserver = new BoardSensorFileObserver();
                    this.fileObserver.startWatching();
                    Log.i(TAG, "observer.startWatching()");
                } else {
                    Log.e(TAG, "file not exist");
                }
            }
        }

        public void addListener(@NonNull TemperatureChangeListener listener) {
            Objects.requireNonNull(listener, "listener is null");
            listeners.add(listener);
        }

        private void notifyListener(TemperatureChangeListener listener) {
            listener.onTemperatureChanged(temperature);
        }

        /**
         * Reads only the first line and parses it as an integer. An empty file gives null and
         * notifies no one, and a parse or I/O error is logged and skipped.
         */
        public void readTemperature() {
            try (BufferedReader reader = new BufferedReader(new FileReader(SENSOR_FILE_PATH))) {
                String temp = reader.readLine();
                Log.i(TAG, "read-temp:" + temp);
                if (temp != null) {
                    this.temperature = Integer.parseInt(temp);
                    listeners.forEach(this::notifyListener);
                }
            } catch (Exception e) {
                Log.e(TAG, StringBuilderUtils.createStringBuilder("readTemperatureFromFile error")
                        .append(e.getMessage()).toString(), e);
            }
        }

        public class BoardSensorFileObserver extends FileObserver {
            public BoardSensorFileObserver() {
                super(SENSOR_FILE_PATH, FileObserver.MODIFY);
            }

            @Override
            public void onEvent(int eventCode, @Nullable String path) {
                if (eventCode == MODIFY) {
                    Log.i(TAG, "onEvent: " + path);
                    // A local copy is read because `destroy` may set the field to null meanwhile.
                    // A shut-down executor rejects the task, which is caught below.
                    ExecutorService current = executor;
                    if (current == null) {
                        return;
                    }
                    try {
                        current.execute(PhoneTemperatureReader.this::readTemperature);
                    } catch (RejectedExecutionException e) {
                        Log.w(TAG, "onEvent: executor not available");
                    }
                }
            }
        }
    }

    public interface TemperatureChangeListener {
        void onTemperatureChanged(int tempV);
    }
}
