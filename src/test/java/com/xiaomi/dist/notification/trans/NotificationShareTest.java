package com.xiaomi.dist.notification.trans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.listener.NotifTransListenerService;
import com.xiaomi.dist.notification.trans.receive.ReceiveNotificationService;
import com.xiaomi.dist.notification.trans.receive.SubscribeController;
import com.xiaomi.dist.notification.trans.server.ServerLoader;
import com.xiaomi.interconnect.cloud.NotificationCloudServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Notification sharing between this device and its peers (each runs this same program): a shared
 * notification opened here is posted to the device it came from on the notification topic, and a
 * notification posted here goes, through the notification cloud and the push service, to each peer
 * that subscribed its app, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationShareTest {

    private static final String SECURITY = "MDEyMzQ1Njc4OWFiY2RlZg==";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ReceiveNotificationService> mService;
    private NotificationCloudServer mCloud;

    @After
    public void tearDown() {
        if (mService != null) {
            mService.destroy();
        }
        if (mCloud != null) {
            mCloud.stop();
        }
        ServerLoader.getInstance().stop(app);
        ContinuityHost.stop();
    }

    @Test
    public void aNotificationReachesTheSubscribedPeerWhichShowsIt() throws Exception {
        ContinuityHost.start();
        NotificationMessage message = new NotificationMessage.Builder().setMessageNumber(1)
                .setTitle("Hello").setContent("See you at five").setSenderDeviceId("peer-pad")
                .setTargetDeviceId("local").setPackageName("com.example.chat").setNotificationId(7)
                .setDeviceName("Pad").setNotificationKey("0|com.example.chat|7|null|10001").build();
        mService = Robolectric.buildService(ReceiveNotificationService.class,
                new Intent(ReceiveNotificationService.ACTION_OPEN_SUBSCREEN_BY_NOTIFICATION)
                        .putExtra(ReceiveNotificationService.EXTRA_NOTIFICATION_MESSAGE, message))
                .create().startCommand(0, 1);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ContinuityHost.idleUntil(() -> shadowOf(notifications).getNotification("peer-pad", 7) != null);
        Notification shown = shadowOf(notifications).getNotification("peer-pad", 7);
        assertEquals("Hello | Pad", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aPostedNotificationOfASubscribedAppReachesEachSubscribedPeerWhichShowsIt() throws Exception {
        ContinuityHost.start();
        System.setProperty("continuity.peers",
                "peer-pad|Pad|2|PropMarketName=Xiaomi Pad 7;peer-pc|Laptop|4|PropMarketName=Xiaomi Book");
        // Signed in; the cloud knows the session; the user let the program read notifications.
        Account account = new Account("1001", "com.xiaomi");
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "micloud", "token-1001");
        accounts.setUserData(account, "micloud_ssecurity", SECURITY);
        accounts.setUserData(account, "encrypted_user_id", "c1001");
        mCloud = new NotificationCloudServer("token-1001", SECURITY);
        mCloud.start();
        ShadowSystemProperties.override("persist.sys.notif_trans_host", "http://localhost:" + mCloud.getListeningPort() + "/");
        ShadowSystemProperties.override("ro.product.marketname", "Xiaomi 15");
        for (String name : new String[] {"com.example.chat", "com.example.game"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationListenerAccessGranted(
                new ComponentName(app, NotifTransListenerService.class), true);

        // Each peer subscribes this device's chat app from its subscription screen (asking again
        // when an answer timed out), until the subscription is in force here (its key exchanged).
        SubscribeController peers = SubscribeController.getInstance(app);
        for (String peer : new String[] {"peer-pad", "peer-pc"}) {
            int state = 0;
            for (int i = 0; i < 10 && state != 1; i++) {
                state = ask(answer -> peers.subscribe(peer, Collections.singletonList("com.example.chat"),
                        (code, results) -> answer.complete(code)));
                if (state == 1) {
                    state = ask(answer -> peers.querySubscribeInfo(peer, (code, apps) -> answer.complete(code)));
                }
            }
            assertEquals(1, state);
        }

        // The screen is locked; a game and the chat app post notifications here.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        NotifTransListenerService listener = Robolectric.buildService(NotifTransListenerService.class).create().get();
        listener.onNotificationPosted(posted("com.example.game", 8));
        listener.onNotificationPosted(posted("com.example.chat", 7));

        ContinuityHost.idleUntil(() -> shadowOf(notifications).getNotification("peer-pad", 7) != null
                && shadowOf(notifications).getNotification("peer-pc", 7) != null);
        for (String peer : new String[] {"peer-pad", "peer-pc"}) {
            assertEquals("Hello | Xiaomi 15", shadowOf(notifications).getNotification(peer, 7)
                    .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("peer-pad/com.example.chat", "peer-pc/com.example.chat")),
                new HashSet<>(mCloud.relayed));
    }

    /** Makes a request off the main thread, as the screen does, and waits for its answer's code. */
    private static int ask(Consumer<CompletableFuture<Integer>> request) throws Exception {
        CompletableFuture<Integer> answer = new CompletableFuture<>();
        CompletableFuture.runAsync(() -> request.accept(answer));
        return ContinuityHost.await(answer);
    }

    private StatusBarNotification posted(String packageName, int id) {
        Notification notification = new Notification.Builder(app, "chat")
                .setContentTitle("Hello").setContentText("See you at five").build();
        return new StatusBarNotification(packageName, packageName, id, null, 10001, 0, notification,
                UserHandle.of(0), null, System.currentTimeMillis());
    }
}
