package com.xiaomi.dist.file.client.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.provider.Settings;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.dist.file.client.common.IConnectionListener;
import com.xiaomi.dist.file.client.common.IDistFileClientKit;
import com.xiaomi.dist.file.client.common.IFileOperationProgressListener;
import com.xiaomi.dist.file.client.common.model.SmbFileBatchResult;
import com.xiaomi.dist.file.service.DistributedFileService;
import com.xiaomi.dist.file.service.NotifyService;
import com.xiaomi.dist.file.service.dfs.DFSManager;
import com.xiaomi.dist.file.service.server.ResourceManager;
import com.xiaomi.resource.lock.ResourceLockProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import resource.service.ResourceServiceImpl;
import xiaomi.midfs.IMiDfs;
import xiaomi.midfs.MiDfsDaemon;

/**
 * A file app browses a trusted phone's storage: the phone's continuity service wakes its file
 * service for the connecting client, which takes the WLAN channel resource from the resource lock
 * host, and the client kit connects to it over the continuity channels and SMB (the phone's file
 * daemon), lists a folder and copies a file to local storage. Every peer runs in this process, so
 * the run lists this device as that phone: the server then knows the client by the id it gives.
 */
@RunWith(RobolectricTestRunner.class)
public class DistFileClientKitPeerTest {

    private final MiDfsDaemon mDaemon = new MiDfsDaemon();

    @After
    public void stopHosts() {
        mDaemon.stopDfsDaemon();
        ReflectionHelpers.setStaticField(DFSManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ResourceManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ResourceServiceImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "resource.service.ResourceLockServiceImpl"), "instance", null);
        ContinuityHost.stop();
    }

    @Test
    public void kitListsAPeersFolderAndCopiesAFileToLocalStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
        ContinuityHost.start();
        System.setProperty("continuity.peers", ContinuityHost.PEERS + ";this-phone|Phone|1");
        Robolectric.setupContentProvider(ResourceLockProvider.class, "com.xiaomi.resource.lock");
        ShadowServiceManager.addBinderService("DistributedFileService", IMiDfs.class, mDaemon);
        File shared = new File(Environment.getExternalStorageDirectory(), "Download/report.txt");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "quarterly numbers".getBytes(StandardCharsets.UTF_8));

        IStaticConfigService notify = IStaticConfigService.Stub.asInterface(Robolectric.buildService(NotifyService.class)
                .create().get().onBind(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")));
        notify.onNotify(new Intent("com.xiaomi.continuity.action.REQUEST_CONNECTION"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        while (started.getComponent() == null
                || !DistributedFileService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService(); // the continuity host's own starts
        }
        ServiceController<DistributedFileService> server =
                Robolectric.buildService(DistributedFileService.class, started).create().startCommand(0, 1);
        ContinuityHost.awaitChannelListener("DistributedFileServer", true);

        IDistFileClientKit kit = IDistFileClientKit.Stub.asInterface(
                Robolectric.buildService(DistFileClientService.class).create().get().onBind(new Intent()));
        CompletableFuture<Integer> connected = new CompletableFuture<>();
        kit.connect("this-phone", new IConnectionListener.Default() {
            @Override
            public void onConnected(String addr) {
                connected.complete(0);
            }

            @Override
            public void onFailed(String addr, int code) {
                connected.complete(code);
            }
        });
        assertEquals(0, (int) ContinuityHost.await(connected));

        CompletableFuture<Bundle> listed = new CompletableFuture<>();
        kit.list("this-phone", "/sdcard/Download", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                listed.complete(data);
            }
        });
        Bundle list = ContinuityHost.await(listed);
        list.setClassLoader(SmbFileBatchResult.class.getClassLoader());
        SmbFileBatchResult files = list.getParcelable("data");
        assertEquals("/sdcard/Download/report.txt", files.getFileList().get(0).getPath());
        assertEquals(17, files.getFileList().get(0).getFileSize());

        File local = new File(app.getFilesDir(), "report.txt");
        CompletableFuture<Integer> copied = new CompletableFuture<>();
        kit.download("this-phone", "copy-1", ParcelFileDescriptor.open(local, ParcelFileDescriptor.MODE_CREATE
                        | ParcelFileDescriptor.MODE_WRITE_ONLY), "/sdcard/Download/report.txt", 0,
                new IFileOperationProgressListener.Default() {
                    @Override
                    public void onFinish(String taskId, int code, String msg) {
                        copied.complete(code);
                    }
                }, 0);
        assertEquals(0, (int) ContinuityHost.await(copied));
        assertEquals("quarterly numbers", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        kit.disconnect("this-phone");
        server.destroy();
        ContinuityHost.awaitChannelListener("DistributedFile", false);
    }
}
