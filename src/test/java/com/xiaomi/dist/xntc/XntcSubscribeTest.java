package com.xiaomi.dist.xntc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.dist.pairservice.common.DeviceInfo;
import com.xiaomi.dist.pairservice.common.IDataReceiver;
import com.xiaomi.dist.pairservice.common.ISendResult;
import com.xiaomi.dist.pairservice.core.acl.AclStateManager;
import com.xiaomi.dist.pairservice.core.connection.AncsCallbacks;
import com.xiaomi.dist.pairservice.core.connection.AncsGattClient;
import com.xiaomi.dist.pairservice.core.device.PairDeviceManager;
import com.xiaomi.dist.pairservice.core.kit.PairKitService;
import com.xiaomi.dist.pairservice.core.pair.PairManager;
import com.xiaomi.dist.pairservice.core.sub.SubManager;
import com.xiaomi.dist.pairservice.core.utils.PairServiceDefine;
import com.xiaomi.dist.pairservice.kit.PairKitManager;
import com.xiaomi.dist.xntc.common.ISubscribeResult;
import com.xiaomi.dist.xntc.common.XntcDeviceSubInfo;
import com.xiaomi.dist.xntc.common.XntcSubscriptionAppInfo;
import com.xiaomi.dist.xntc.core.XntcKitService;
import com.xiaomi.dist.xntc.core.controller.NightModeMonitor;
import com.xiaomi.dist.xntc.core.controller.XntcController;
import com.xiaomi.dist.xntc.kit.XntcManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * A notification subscription for a paired, trusted iPhone is accepted once its ANCS link is up:
 * XntcManager binds the XNTC kit service, which subscribes through the pair kit service; the
 * phone, bonded and connected over Bluetooth LE, offers the ANCS service over GATT.
 */
@RunWith(RobolectricTestRunner.class)
public class XntcSubscribeTest {

    private static final String PHONE = "peer-iphone";
    private static final String ADDRESS = "00:11:22:33:44:55";

    @After
    public void tearDown() {
        ContinuityHost.stop();
        forgetManagers();
    }

    /**
     * The XNTC and pair services' managers are process-wide: each test builds them anew on its own
     * Application (earlier tests' connection broadcasts start the pair server, which builds some).
     */
    private static void forgetManagers() {
        for (Class<?> manager : new Class<?>[] {XntcManager.class, XntcController.class, PairKitManager.class,
                SubManager.class, PairDeviceManager.class, PairManager.class, AclStateManager.class}) {
            ReflectionHelpers.setStaticField(manager, "sInstance", null);
        }
        // the night mode monitor is process-wide; its receiver went with the Application it was registered on
        ReflectionHelpers.setField(NightModeMonitor.getInstance(), "mReceiver", null);
    }

    /** The phone, paired earlier, is bonded and connected over Bluetooth. */
    private static BluetoothDevice pairedPhone(Application app) throws Exception {
        forgetManagers();
        ContinuityHost.start();
        System.setProperty("continuity.peers", PHONE + "|iPhone|11");
        // every NetworkingManager's calls take turns on one thread: earlier tests' leftover calls go first
        ContinuityHost.idleUntil(() -> NetworkingManager.getInstance(app).getLocalDeviceInfo() != null);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // an earlier pairing left the phone's record
        app.getSharedPreferences("xntc_devices", 0).edit().putString(PHONE, "{\"mDeviceId\":\"" + PHONE
                + "\",\"mDeviceName\":\"iPhone\",\"mDeviceAddress\":\"" + ADDRESS + "\",\"mDeviceType\":11}").commit();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice phone = adapter.getRemoteDevice(ADDRESS);
        shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(phone).setConnected(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(phone));
        return phone;
    }

    @Test
    public void aSubscriptionForATrustedPhoneIsAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice phone = pairedPhone(app);
        for (Class<? extends Service> service : Arrays.asList(PairKitService.class, XntcKitService.class)) {
            ComponentName name = new ComponentName(app, service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
                    Robolectric.setupService(service).onBind(new Intent()));
        }

        CompletableFuture<String> answer = new CompletableFuture<>();
        XntcManager.getInstance(app).subscribeService(PHONE, new XntcDeviceSubInfo(PHONE,
                Collections.singletonList(new XntcSubscriptionAppInfo("com.example.chat"))), new ISubscribeResult.Stub() {
                    @Override
                    public void onResult(int code, String reason) {
                        answer.complete(code + " " + reason);
                    }
                });
        ContinuityHost.idleUntil(() -> !shadowOf(phone).getBluetoothGatts().isEmpty());
        ShadowBluetoothGatt gatt = shadowOf(shadowOf(phone).getBluetoothGatts().get(0));
        BluetoothGattService ancs = new BluetoothGattService(PairServiceDefine.UUID_ANCS_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[] {PairServiceDefine.UUID_ANCS_CHAR_NOTIFICATION_SOURCE,
                PairServiceDefine.UUID_ANCS_CHAR_DATA_SOURCE, PairServiceDefine.UUID_ANCS_CHAR_CONTROL_POINT}) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.addDescriptor(new BluetoothGattDescriptor(PairServiceDefine.UUID_CCCD,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            ancs.addCharacteristic(characteristic);
            gatt.allowCharacteristicNotification(characteristic);
        }
        gatt.addDiscoverableService(ancs);
        gatt.notifyConnection(ADDRESS);

        assertEquals("1 Subscription successful", ContinuityHost.await(answer));
    }

    @Test
    public void unsubscribingOneTagLeavesOnlyTheOtherTagsReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        pairedPhone(app);
        PairDeviceManager.getInstance(app).getDevice(PHONE).setTrusted(true);
        SubManager subManager = SubManager.getInstance(app);
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        for (String tag : new String[] {"first", "second"}) {
            subManager.subscribeService(PHONE, tag, new com.xiaomi.dist.pairservice.common.ISubscribeResult.Stub() {
                @Override
                public void onResult(String deviceId, int result, String reason) {
                }
            }, new IDataReceiver.Stub() {
                @Override
                public void onReceiveData(DeviceInfo deviceInfo, int dataType, byte[] data) {
                    heard.add(tag);
                }
            });
        }
        subManager.unsubscribeService(PHONE, "first");
        // requests take turns on one thread, so the send is answered after the requests above
        CompletableFuture<Integer> sent = new CompletableFuture<>();
        subManager.sendData(PHONE, "second", new byte[] {1}, new ISendResult.Stub() {
            @Override
            public void onResult(String deviceId, int code, String reason) {
                sent.complete(code);
            }
        });
        ContinuityHost.await(sent);
        Map<String, AncsGattClient> clients = ReflectionHelpers.getField(subManager, "mGATTClientMap");
        AncsCallbacks.DataCallback phoneData = ReflectionHelpers.getField(clients.get(PHONE), "mDataCallback");
        phoneData.onAncsDataSourceReceived(PHONE, new byte[] {2});
        assertEquals(Collections.singletonList("second"), heard);
    }
}
