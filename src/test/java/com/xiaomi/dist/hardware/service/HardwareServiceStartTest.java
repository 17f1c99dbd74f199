package com.xiaomi.dist.hardware.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.dist.hardware.cta.CtaPrivacyState;
import com.xiaomi.dist.hardware.cta.PrivacyBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The distributed hardware service is woken by the continuity listener and by the consent receiver. */
@RunWith(RobolectricTestRunner.class)
public class HardwareServiceStartTest {

    @Test
    public void peerOnlineWithExtrasStartsTheHardwareService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticConfigService listener = Robolectric.buildService(StaticConfigService.class).create().get();
        IStaticConfigService remote = IStaticConfigService.Stub.asInterface(
                listener.onBind(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")));

        remote.onNotify(new Intent("com.xiaomi.continuity.action.SERVICE_ONLINE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        remote.onNotify(new Intent("com.xiaomi.continuity.action.SERVICE_ONLINE").putExtra("x", 1));
        remote.onNotify(new Intent("com.xiaomi.continuity.action.SERVICE_OFFLINE").putExtra("x", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DistributedHardwareService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void consentBroadcastsSetThePrivacyStateAndForwardGrantOrRevoke() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyBroadcastReceiver receiver = new PrivacyBroadcastReceiver();
        CtaPrivacyState state = CtaPrivacyState.Holder.INSTANCE;

        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"));
        assertTrue(state.ctaAgreed && state.connectionEnabled);
        assertEquals("com.xiaomi.dist.hardware.action.CTA_GRANTED", shadowOf(app).getNextStartedService().getAction());

        receiver.onReceive(app, new Intent("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF"));
        assertTrue(state.ctaAgreed);
        assertFalse(state.connectionEnabled);
        assertEquals("com.xiaomi.dist.hardware.action.CTA_REVOKED", shadowOf(app).getNextStartedService().getAction());

        receiver.onReceive(app, new Intent("com.drariro.service.interconnection.REVOKE_PRIVACY"));
        assertFalse(state.ctaAgreed);
        assertEquals("com.xiaomi.dist.hardware.action.CTA_REVOKED", shadowOf(app).getNextStartedService().getAction());
    }
}
