package com.xiaomi.dist.pms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.communicate.ContinuityStaticConfigService;
import com.xiaomi.dist.data.communicate.DistServiceMetaDataProto;
import com.xiaomi.dist.data.communicate.lyrasdk.ContinuityConstant;
import com.xiaomi.dist.data.communicate.lyrasdk.LyraChannelManager;
import com.xiaomi.dist.data.proto.ChannelUserData;
import com.xiaomi.dist.data.proto.DistServiceMetaData;
import com.xiaomi.dist.pms.distdata.DistDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A peer asks this device's distributed data service, over its channel, for three apps' package
 * info: the data service has the package-info service collect it into the data service, which
 * reads back the two apps installed here and the third as not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class PkgInfoCollectorTest {

    @Before
    @After
    public void forgetSingletons() {
        ReflectionHelpers.setStaticField(PkgInfoCollector.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LyraChannelManager.class, "sInstance", null);
        ContinuityHost.stop();
    }

    @Test
    public void aPeersRequestHasThePackageInfoCollectedThroughTheDataService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putInt(resolver, "settings_key_interconnection_privacy_state", 1);
        Settings.Secure.putInt(resolver, "pref_key_connectivity_service_state", 1);
        List<KvData> keys = new ArrayList<>();
        for (String name : new String[] {"com.example.notes", "com.example.maps", "com.example.absent"}) {
            if (!name.endsWith("absent")) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionName = name.endsWith("notes") ? "2.1" : "7.0";
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            KvData key = new KvData();
            key.setKey(name);
            key.setValue(new byte[0]);
            keys.add(key);
        }
        ContinuityHost.start();
        // The peer's connection request wakes the data service, which listens for its channels.
        IStaticConfigService.Stub.asInterface(Robolectric.buildService(ContinuityStaticConfigService.class).create().get()
                .onBind(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")))
                .onNotify(new Intent("com.xiaomi.continuity.action.REQUEST_CONNECTION"));
        ContinuityHost.awaitChannelListener(ContinuityConstant.SERVICE_NAME, true);

        SyncData request = new SyncData();
        request.setServiceId("9e2fb76c8737e6f26dbff1109e4711f9"); // the package-info service
        request.setDeviceId("peer-pc");
        request.setRemoteDeviceId("");
        request.setKvDataList(keys);
        byte[] pullByKeys = DistServiceMetaDataProto.convertToPacketByte(
                DistServiceMetaData.ActionType.PULL_BY_KEYS_REQUEST, 1, List.of(request));
        ClientChannelOptionsV2 options = new ClientChannelOptionsV2();
        options.setUserData(new String(ChannelUserData.UserData.newBuilder().setVersion(1)
                .setChannelType(ChannelUserData.ChannelType.COMM).build().toByteArray()));
        ContinuityChannelManager.getInstance(app).createChannelV2("peer-pc", ContinuityConstant.getServiceName(),
                options, new ChannelListener() {
                    @Override
                    public void onChannelCreateSuccess(Channel channel) {
                        channel.send(Packet.fromBytes(pullByKeys));
                    }

                    @Override
                    public void onChannelConfirm(String deviceId, ServiceName name, int id, ConfirmInfo info) {
                    }

                    @Override
                    public void onChannelCreateFailed(String deviceId, ServiceName name, int id, int code) {
                    }

                    @Override
                    public void onChannelRelease(Channel channel, int reason) {
                    }

                    @Override
                    public void onChannelReceive(Channel channel, Packet packet) {
                    }
                }, Runnable::run);
        ContinuityHost.idleUntil(() -> ShadowLog.getLogsForTag("PMS-DistDataManager").stream()
                .anyMatch(log -> log.msg.startsWith("put result, code:0,")));

        DistDataManager reader = new DistDataManager(app);
        IDistributedPms.AppInfo[] read = ContinuityHost.await(CompletableFuture.supplyAsync(() ->
                new IDistributedPms.AppInfo[] {reader.get("com.example.notes"), reader.get("com.example.maps"),
                        reader.get("com.example.absent")}));
        assertEquals("2.1", read[0].versionName);
        assertEquals("7.0", read[1].versionName);
        assertTrue(read[2] instanceof IDistributedPms.NotInstallAppInfo);
    }
}
