package com.drariro.runtime.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.runtime.lyra.messenger.DataSenderManager;
import com.drariro.runtime.lyra.packet.Packet;
import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.RequestPacket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** Other apps bind the messenger service; only this app's uid, system or same-signed apps may use it. */
@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {

    private static final String ACTION = "drariro.intent.action.MESSENGER_SERVICE";

    private static void install(ShadowPackageManager pm, String name, int uid, Signature sig) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {sig});
        pm.installPackage(info);
        pm.setPackagesForUid(uid, name);
    }

    private static void send(Messenger to, int uid, int what, int arg1, Messenger replyTo) throws Exception {
        ShadowBinder.setCallingUid(uid);
        Message msg = Message.obtain(null, what, arg1, 0);
        msg.replyTo = replyTo;
        to.send(msg);
    }

    private static DataSender awaitSender(String key) {
        long end = SystemClock.uptimeMillis() + 5000;
        DataSender sender;
        while ((sender = DataSenderManager.getInstance().getDataSender(key)) == null
                && SystemClock.uptimeMillis() < end) {
            Thread.yield();
        }
        return sender;
    }

    @After
    public void resetCaller() {
        ShadowBinder.reset();
    }

    @Test
    public void sameSignedClientRegistersAndGetsDataBackWhileStrangersAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo own = pm.getInternalMutablePackageInfo(app.getPackageName());
        own.signingInfo = new SigningInfo();
        shadowOf(own.signingInfo).setSignatures(new Signature[] {new Signature("0a0b")});
        install(pm, "com.example.sameSigned", 10301, new Signature("0a0b"));
        install(pm, "com.example.foreign", 10302, new Signature("0c0d"));

        MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
        // Only the messenger action gets a binder.
        assertNull(service.onBind(new Intent("other.action")));
        Messenger messenger = new Messenger(service.onBind(new Intent(ACTION)));

        List<Message> replies = new ArrayList<>();
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });

        // A differently signed app and an app with no package are dropped before the handler runs.
        send(messenger, 10302, 1, 1, replyTo);
        send(messenger, 10399, 1, 1, replyTo);
        send(messenger, 10301, 1, 7, replyTo);

        // Messages run in order on the handler thread, so the strangers' ran before this one.
        DataSender sender = awaitSender("10301-7");
        assertNotNull(sender);
        assertNull(DataSenderManager.getInstance().getDataSender("10302-1"));
        assertNull(DataSenderManager.getInstance().getDataSender("10399-1"));

        // Data for the client goes back to its replyTo as what 4 under EXTRA_STREAM.
        Parcel out = Parcel.obtain();
        new RequestPacket("session", null, "join", Packet.PacketType.kPacketTypeRequest, 2,
                RequestPacket.RequestMethod.kRequestMethodPost, 7).writeToParcel(out, 0);
        byte[] data = out.marshall();
        assertEquals(0, sender.send(data));
        long end = SystemClock.uptimeMillis() + 5000;
        while (replies.isEmpty() && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(1, replies.size());
        assertEquals(4, replies.get(0).what);
        assertArrayEquals(data, replies.get(0).getData().getByteArray(Intent.EXTRA_STREAM));
    }
}
