package com.miui.circulate.world.sticker.blecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drariro.cardframelibrary.host.MLCardManagerHost;
import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.milerio.runtime.impl.MileRioForwardService;
import com.miui.circulate.milerio.runtime.impl.NoiseManager;
import com.miui.circulate.milerio.runtime.ui.FullscreenPopupActivity;
import com.miui.circulate.world.MLCardViewHostService;
import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.WindowUiUtils;
import com.xiaomi.continuity.ContinuityHost;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * A pad's card from the card host rings the pad: the pad runs this same program, which the mirror
 * app reaches with the card's remote broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class PadCardRingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MileRioForwardService> pad;

    /**
     * The card asks the pad its ring status and takes taps once the pad answers; a tap rings the
     * pad, whose notification (screen locked) or popup names the calling phone, and the pad's user
     * stops it (unlocking, closing the popup) or the card's button does.
     */
    @Test
    public void padCardRingsThePad() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        View ring = padCardRing();
        String caller = WindowUiUtils.getDeviceName(app);
        // The card's button offers to stop the ring it started until the pad reports the ring ended.
        TextView title = ring.findViewById(R.id.item_tv);
        String play = app.getString(R.string.circulate_milerio_title);
        String stop = app.getString(R.string.circulate_milerio_title_stop);

        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setKeyguardLocked(true);
        ring.performClick();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        servePadUntil(() -> shadowOf(notifications).getNotification(20060) != null && stop.contentEquals(title.getText()));
        assertTrue(shadowOf(notifications).getNotification(20060).extras.getString(Notification.EXTRA_TEXT).contains(caller));
        assertEquals(stop, title.getText().toString());
        shadowOf(keyguard).setKeyguardLocked(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        servePadUntil(() -> shadowOf(notifications).getNotification(20060) == null && !NoiseManager.INSTANCE.isPlaying()
                && play.contentEquals(title.getText()));
        assertNull(shadowOf(notifications).getNotification(20060));
        assertFalse(NoiseManager.INSTANCE.isPlaying());

        ring.performClick();
        Intent[] popup = new Intent[1];
        servePadUntil(() -> (popup[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(FullscreenPopupActivity.class.getName(), popup[0].getComponent().getClassName());
        assertTrue(NoiseManager.INSTANCE.isPlaying());
        servePadUntil(() -> stop.contentEquals(title.getText()));
        Robolectric.buildActivity(FullscreenPopupActivity.class, popup[0]).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(caller));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        servePadUntil(() -> !NoiseManager.INSTANCE.isPlaying() && play.contentEquals(title.getText()));
        assertFalse(NoiseManager.INSTANCE.isPlaying());

        // The card's own button stops the ring it started.
        ring.performClick();
        servePadUntil(() -> NoiseManager.INSTANCE.isPlaying() && stop.contentEquals(title.getText()));
        ring.performClick();
        servePadUntil(() -> !NoiseManager.INSTANCE.isPlaying());
        assertFalse(NoiseManager.INSTANCE.isPlaying());
        pad.destroy();
    }

    /** A ring the pad leaves unanswered (its ring service is not run) ends in the start error hint. */
    @Test
    public void unansweredRingShowsStartHint() throws Exception {
        View ring = padCardRing();
        String hint = app.getString(R.string.circulate_milerio_error_hint_start);
        ring.performClick();
        ContinuityHost.idleUntil(() -> hint.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        // The card gives up before the ring start (method 1) is sent when earlier reads still wait
        // for their answers; the pad drops it on arrival, so it reaches no later test.
        ContinuityHost.idleUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if ("1".equals(next.getStringExtra("method"))) {
                    return true;
                }
            }
            return false;
        });
        pad.destroy();
    }

    /**
     * The control centre binds the card host, in the device centre's process, and asks for the
     * pad's card; the card asks the pad its ring status and takes taps once the pad answers.
     */
    private View padCardRing() throws Exception {
        DrariRoApplicationTest.startUiProcess();
        MLCardViewHostService host = Robolectric.buildService(MLCardViewHostService.class).create().get();
        Message create = Message.obtain(null, 1);
        create.getData().putParcelable("deviceInfo", new DeviceInfo.Builder()
                .setId("pad1").setCategory("nearby").setDeviceType("AndroidPad").build());
        View earlier = MLCardManagerHost.INSTANCE.getCardView();
        new Messenger(host.onBind(new Intent())).send(create);
        servePadUntil(() -> MLCardManagerHost.INSTANCE.getCardView() != earlier && MLCardManagerHost.INSTANCE.getCardView() != null
                && MLCardManagerHost.INSTANCE.getCardView().findViewById(R.id.ringing_view) != null);
        View ring = MLCardManagerHost.INSTANCE.getCardView().findViewById(R.id.ringing_view);
        servePadUntil(ring::hasOnClickListeners);
        assertTrue(ring.hasOnClickListeners());
        return ring;
    }

    /** Plays Android's part for the pad's ring service: each start its receiver asks for reaches it. */
    private void servePadUntil(BooleanSupplier done) throws InterruptedException {
        ContinuityHost.idleUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent() != null && MileRioForwardService.class.getName().equals(next.getComponent().getClassName())) {
                    pad = pad == null ? Robolectric.buildService(MileRioForwardService.class, next).create() : pad.withIntent(next);
                    pad.startCommand(0, 1);
                }
            }
            return done.getAsBoolean();
        });
    }
}
