package com.xiaomi.dist.file.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.xiaomi.dist.file.service.utils.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file server runs only while the share-file setting is on; the settings receiver stops it and its networking. */
@RunWith(RobolectricTestRunner.class)
public class DistributedFileServiceTest {

    @Test
    public void closedSettingGivesNoBinderButEveryStartStillGoesForeground() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(cr, "pref_key_connectivity_share_file_state", 0);
        Settings.Secure.putInt(cr, "pref_key_connectivity_service_state", 1);
        DistributedFileService service = Robolectric.buildService(DistributedFileService.class,
                new Intent().putExtra(NotifyService.EXTRA_LOCAL_DEVICE_ID, "local"))
                .create().startCommand(0, 1).get();
        assertNull(service.onBind(new Intent()));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void settingSwitchesTurnNetworkingOnAndOffAndStopTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName notify = new ComponentName(app, NotifyService.class);
        PackageManager pm = app.getPackageManager();
        SystemSettingReceiver receiver = new SystemSettingReceiver();

        receiver.onReceive(app, new Intent(SystemSettingReceiver.ACTION_FILE_ON));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(notify));
        receiver.onReceive(app, new Intent(SystemSettingReceiver.PROVISION_REVOKE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(notify));
        assertEquals(DistributedFileService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // "All on" needs the permission switch too; without it nothing changes.
        receiver.onReceive(app, new Intent(SystemSettingReceiver.ACTION_ALL_ON));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(notify));
        Settings.Secure.putInt(app.getContentResolver(), "supportDistFiles", 1);
        receiver.onReceive(app, new Intent(SystemSettingReceiver.ACTION_ALL_ON));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(notify));
    }

    @Test
    public void subPathNamesAreFoundAtEveryLevel() {
        String path = "/storage/emulated/0/";
        assertEquals("/storage/", PathUtil.getSubPathNameByLevel(path, 0));
        assertEquals("/emulated/", PathUtil.getSubPathNameByLevel(path, 1));
        assertEquals("/0/", PathUtil.getSubPathNameByLevel(path, 2));
        assertNull(PathUtil.getSubPathNameByLevel(path, 3));
    }
}
