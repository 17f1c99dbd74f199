package com.miui.circulate.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import com.drariro.cardframelibrary.host.MLCardManagerHost;
import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.milerio.runtime.impl.MileRioForwardService;
import com.xiaomi.continuity.ContinuityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * Floating device cards: the control centre binds the card host and asks it for a device's card;
 * the card shows the device once the host has found it (a pad, a Bluetooth speaker); a request for
 * a camera opens the camera picker service instead of a card.
 */
@RunWith(RobolectricTestRunner.class)
public class MLCardViewHostServiceTest {

    /** The card host as the control centre reaches it: started in its process, bound, asked for a card. */
    private static void requestCard(String id, String deviceType) throws Exception {
        // The card host runs in the device centre's process.
        DrariRoApplicationTest.startUiProcess();
        bindHostForCard(id, deviceType);
    }

    /** A card host bound in the running process, as the control centre binds one for each card. */
    private static void bindHostForCard(String id, String deviceType) throws Exception {
        MLCardViewHostService host = Robolectric.buildService(MLCardViewHostService.class).create().get();
        Messenger messenger = new Messenger(host.onBind(new Intent()));
        Message create = Message.obtain(null, 1);
        create.getData().putParcelable("deviceInfo", new DeviceInfo.Builder()
                .setId(id).setCategory("nearby").setDeviceType(deviceType).build());
        messenger.send(create);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraCardRequestOpensTheCameraPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        requestCard("cam1", "Camera");

        Intent picker = shadowOf(app).getAllStartedServices().stream().filter(intent ->
                "com.xiaomi.vtcamera.action.OPEN_CAMERA_PICKER".equals(intent.getAction())).findFirst().get();
        assertEquals("com.drariro.service", picker.getPackage());
        assertTrue(picker.getBooleanExtra("EXTRA_IS_FROM_CONTROL_CENTER", false));
    }

    @Test
    public void padCardRequestShowsThePadTheHostFound() throws Exception {
        requestCard("pad1", "AndroidPad");
        assertEquals("Study Pad", cardText(R.id.device_name, "Study Pad"));
    }

    @Test
    public void secondCardHostBoundAfterTheFirstShowsItsOwnDevice() throws Exception {
        requestCard("pad1", "AndroidPad");
        assertEquals("Study Pad", cardText(R.id.device_name, "Study Pad"));
        letLaterProtocolsReport();
        bindHostForCard("pc1", "Windows");
        assertEquals("Office PC", cardText(R.id.device_name, "Office PC"));
    }

    /**
     * A card shows a row once its device reports that state: no camera or mobile-data row while
     * the pad uses neither, its ring row once the pad answers its ring status; no ring row on a
     * PC, whose type offers no ringing.
     */
    @Test
    public void cardsShowOnlyTheRowsTheirDeviceReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        requestCard("pad1", "AndroidPad");
        assertEquals("Study Pad", cardText(R.id.device_name, "Study Pad"));
        View pad = MLCardManagerHost.INSTANCE.getCardView();
        for (int row : new int[] {R.id.use_cam, R.id.in_use, R.id.cam_in_use, R.id.use_cellular}) {
            assertEquals(View.GONE, pad.findViewById(row).getVisibility());
        }
        // The pad's ring service answers the card's status query, started as the card's broadcast asks.
        ContinuityHost.idleUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent() != null && MileRioForwardService.class.getName().equals(next.getComponent().getClassName())) {
                    Robolectric.buildService(MileRioForwardService.class, next).create().startCommand(0, 1);
                }
            }
            return pad.findViewById(R.id.ringing_view).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, pad.findViewById(R.id.ringing_view).getVisibility());

        letLaterProtocolsReport();
        bindHostForCard("pc1", "Windows");
        assertEquals("Office PC", cardText(R.id.device_name, "Office PC"));
        assertEquals(View.GONE, MLCardManagerHost.INSTANCE.getCardView().findViewById(R.id.ringing_view).getVisibility());
    }

    @Test
    public void speakerCardRequestShowsTheSpeakerTheHostFound() throws Exception {
        // The phone's Bluetooth offers the hands-free profile besides A2DP, as phones do.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET,
                Shadow.newInstanceOf(BluetoothHeadset.class));
        requestCard("00:11:22:33:44:01", "Sound");
        assertEquals("Speaker 01", cardText(R.id.circulate_bluetooth_card_title));
    }

    /**
     * The card shows the device once the host's circulate session has found it. The host's clock
     * stands still meanwhile, so the card's not-found timeout waits for a slow machine's search.
     */
    private static String cardText(int id) throws InterruptedException {
        return cardText(id, null);
    }

    /** As above, waiting until the card shows the expected text when one is given. */
    private static String cardText(int id, String expected) throws InterruptedException {
        TextView text = null;
        for (int i = 0; i < 100 && (text == null
                || expected != null && !expected.equals(text.getText().toString())); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            View card = MLCardManagerHost.INSTANCE.getCardView();
            text = card == null ? null : card.findViewById(id);
        }
        return text == null ? null : text.getText().toString();
    }

    /**
     * The protocol clients that come up later (the cast client, through its bound service) report
     * meanwhile.
     */
    private static void letLaterProtocolsReport() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
