/*
 * Implements the app query over a native manager and inherits restart and error listener handling
 * from DrariRoContextNotifier.
 */
package com.drariro.kit.app;

import app.drariro.error.DrariRoException;

import com.drariro.base.itf.AppInfo;
import com.drariro.base.utils.OutPut;
import com.drariro.kit.DrariRoContextNotifier;

import java.util.Objects;

class AppManagerImpl extends DrariRoContextNotifier implements AppManager {

    private final AppManagerNative nativeManager = new AppManagerNative();

    @Override
    public AppInfo queryAppInfo(String packageName, String platform) throws DrariRoException {
        OutPut<AppInfo> appInfoOutPut = OutPut.create();
        int ret = nativeManager.queryAppInfo(
                Objects.requireNonNull(packageName),
                Objects.requireNonNull(platform),
                appInfoOutPut
        );
        // The native status is checked before the output holder is read.
        DrariRoException.assertSucc(ret, "queryAppInfo fail");

        AppInfo result = appInfoOutPut.getData();
        // Invalid data is mapped to null, so callers get null both when nothing came back and when
        // the record fails isValid.
        if (result != null && !result.isValid()) {
            result = null;
        }
        return result;
    }
}
