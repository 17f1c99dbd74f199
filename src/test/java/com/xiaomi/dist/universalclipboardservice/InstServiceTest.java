package com.xiaomi.dist.universalclipboardservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.continuity.IStaticConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

import miuix.arch.component.AppComponentManager;

/** The continuity system binds the clipboard sync entry and notifies it; it starts the clipboard service. */
@RunWith(RobolectricTestRunner.class)
public class InstServiceTest {

    private static IStaticConfigService bind(InstService service) {
        return IStaticConfigService.Stub.asInterface(service.onBind(
                new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")));
    }

    /**
     * Creates the entry as the host does, then lets the process's start-up work end first: the
     * first idle's background tasks bind the runtime sentry, and the start-up task's retries sleep
     * on the shared test clock, which would fire the 100 ms merge early.
     */
    private static InstService create() throws Exception {
        InstService service = Robolectric.buildService(InstService.class).create().get();
        ((ExecutorService) ReflectionHelpers.getStaticField(AppComponentManager.class, "BACKGROUND")).submit(() -> null).get();
        FutureTask<Void> startupDone = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(startupDone);
        startupDone.get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return service;
    }

    /**
     * The next start of the clipboard service; the starts and binds of other components, which other
     * parts of the process make from threads of their own, are passed over.
     */
    private static Intent nextClipboardStart(Application app) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !new ComponentName(app, UniversalClipboardService.class).equals(started.getComponent()));
        return started;
    }

    @Test
    public void onlineBurstStartsTheClipboardServiceOnceAndSubscribeAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstService service = create();
        assertNull(service.onBind(new Intent("other")));
        IStaticConfigService remote = bind(service);

        remote.onNotify(new Intent("com.xiaomi.continuity.action.SERVICE_ONLINE"));
        remote.onNotify(new Intent("com.xiaomi.continuity.action.SERVICE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextClipboardStart(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent started = nextClipboardStart(app);
        assertNotNull(started);
        assertEquals(UniversalClipboardService.class.getName(), started.getComponent().getClassName());
        assertNull(nextClipboardStart(app));

        // A subscribe event without extras starts nothing; with extras they are handed on at once.
        remote.onNotify(new Intent("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextClipboardStart(app));
        remote.onNotify(new Intent("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE")
                .putExtra("com.xiaomi.continuity.EXTRA_DEVICE_ID", "peer"));
        shadowOf(Looper.getMainLooper()).idle();
        started = nextClipboardStart(app);
        assertEquals("peer", started.getStringExtra("com.xiaomi.continuity.EXTRA_DEVICE_ID"));
    }

    @Test
    public void clipboardSettingOffIgnoresEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "pref_key_connectivity_share_clipboard_state", 0);
        IStaticConfigService remote = bind(create());
        remote.onNotify(new Intent("com.xiaomi.continuity.action.REQUEST_CONNECTION"));
        remote.onNotify(new Intent("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE")
                .putExtra("com.xiaomi.continuity.EXTRA_DEVICE_ID", "peer"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNull(nextClipboardStart(app));
    }
}
