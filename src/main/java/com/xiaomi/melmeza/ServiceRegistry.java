/*
 * Keeps a table of screen-cast services keyed by service type and turns it into the encoded
 * register-device advertisement. registerService and unRegisterService edit mServiceArray, and
 * getAdvertiseBytes reads every entry at call time. The ability mask from getMelmeZaExtraAbility
 * decides the version fields.
 */
package com.xiaomi.melmeza;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import com.xiaomi.melmeza.service.IMelmeZaService;
import com.xiaomi.melmeza.transfer.command.CommandFactory;
import com.xiaomi.melmeza.transfer.command.RegisterDeviceCommand;
import com.xiaomi.melmeza.transfer.command.bean.ServiceInfo;
import com.xiaomi.melmeza.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceRegistry {
    private final static String TAG = "ServiceRegistry";

    public final static int EXTRA_ABILITY_PIP = 1;
    public final static int EXTRA_ABILITY_NOTE = 2;
    public final static int EXTRA_ABILITY_SCREEN_SAVER = 4;
    public final static String KEY_PIP_SWITCH_SYNC = "pip_switch_sync";
    /**
     * Being static, this single table is shared by all callers in the process; SparseArray keeps
     * its keys sorted, so valueAt walks them in ascending service type.
     */
    private static SparseArray<IMelmeZaService> mServiceArray = new SparseArray<IMelmeZaService>();

    /**
     * Returns null when the factory yields no command and an empty array when encoding yields
     * null.
     */
    static byte[] getAdvertiseBytes(int deviceType, Context context, boolean canShowLyra) {
        RegisterDeviceCommand request = (RegisterDeviceCommand) CommandFactory.createCommand(MelmeZaConstants.COMMAND_TYPE_REGISTER_DEVICE);
        if (request == null) {
            LogUtil.e(TAG, "request == null!!");
            return null;
        }
        int subVersion = getMelmeZaExtraAbility(context);
        int majorVersion;
        // A nonzero ability mask selects major version 1 and is itself sent as subVersion; note
        // plus screen saver gives 2 | 4 = 6, so major 1, sub 6. With no abilities the pair is
        // major 0, sub 3.
        if (subVersion > 0) {
            majorVersion = MelmeZaVersion.MAJOR_VERSION_V2;
        } else {
            majorVersion = MelmeZaVersion.MAJOR_VERSION;
            subVersion = MelmeZaVersion.SUB_VERSION;
        }
        // Adding 8 cannot overlap the mask bits, since the mask is at most 7 and the fallback is
        // 3; 6 becomes 14 and 3 becomes 11.
        if (canShowLyra) {
            subVersion += MelmeZaVersion.OPEN_LYRA_VERSION;
        }
        LogUtil.i(TAG, "subVersion = " + subVersion + " majorVersion = " + majorVersion);

        request.setMajorVersion(majorVersion);
        request.setSubVersion(subVersion);
        request.setDeviceId(MelmeZa.ID);
        request.setDeviceType(deviceType);

        List<ServiceInfo> serviceList = new ArrayList<ServiceInfo>();
        for (int i = 0; i < mServiceArray.size(); i++) {
            IMelmeZaService service = mServiceArray.valueAt(i);
            ServiceInfo serviceInfo = service.getServiceInfo();
            serviceList.add(serviceInfo);
        }
        request.setServiceInfoList(serviceList);
        byte[] advertiseBytes = CommandFactory.encodeCommand(request);
        if (advertiseBytes == null)
            return new byte[0];
        return advertiseBytes;
    }

    public static int getMelmeZaExtraAbility(Context context) {
        int extraAbility = 0; // no extra ability

        try {
            //bit0 pip
            if (context.getPackageManager().hasSystemFeature("mitv.software.os2.smartshare_pip")) {
                // A missing setting reads as 0 through the default, so it also enables the PIP
                // bit.
                int pip_flag = Settings.Global.getInt(context.getContentResolver(), KEY_PIP_SWITCH_SYNC, 0);
                Log.i(TAG, "pip_flag = " + pip_flag);
                if (pip_flag == 0) {
                    extraAbility |= EXTRA_ABILITY_PIP;
                }
            }

            //bit1 note
            if (context.getPackageManager().hasSystemFeature("mitv.software.os2.tv_note")) {
                extraAbility |= EXTRA_ABILITY_NOTE;
            }

            //bit2 screen saver
            if (context.getPackageManager().hasSystemFeature("mitv.software.os2.photo_screensaver")) {
                extraAbility |= EXTRA_ABILITY_SCREEN_SAVER;
            }
        }catch (Exception e) {
            // An exception ends the checks but keeps the bits set before it.
            LogUtil.e(TAG, "getMelmeZaExtraAbility error", e);
        }

        return extraAbility;
    }

    public static IMelmeZaService getService(int serviceType) {
        return mServiceArray.get(serviceType);
    }

    static int registerService(IMelmeZaService service) {
        if (service == null) {
            return MelmeZaConstants.REGISTER_SERVICE_INVALID_SERVICE;
        }
        // The first registration for a type wins; a later service with the same type is rejected.
        if (mServiceArray.indexOfKey(service.getServiceType()) >= 0) {
            return MelmeZaConstants.REGISTER_SERVICE_ALREADY_REGISTERED;
        }
        int key = service.getServiceType();
        mServiceArray.put(key, service);
        return MelmeZaConstants.REGISTER_SERVICE_SUCCESS;
    }

    static int unRegisterService(IMelmeZaService service) {
        if (service == null) {
            return MelmeZaConstants.UNREGISTER_SERVICE_INVALID_SERVICE;
        }
        if (mServiceArray.indexOfKey(service.getServiceType()) < 0) {
            return MelmeZaConstants.UNREGISTER_SERVICE_NOT_REGISTERED;
        }
        // Only the type is compared, so this removes whatever instance holds that type.
        int key = service.getServiceType();
        mServiceArray.remove(key);

        return MelmeZaConstants.UNREGISTER_SERVICE_SUCCESS;
    }
}
