/*
 * androidx Startup initializer whose create logs the process and thread ids and passes the context
 * to RuntimeProxyJni.setContext, which must run before that class binds; it returns TRUE and
 * declares no dependencies.
 */
package com.xiaomi.idm.cppsdk;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public class StartupInitializer implements Initializer<Boolean> {

    public static final String TAG = "IDM-CPPSDK-StartupInit";

    @NonNull
    @Override
    public Boolean create(@NonNull Context context) {
        Log.i(TAG, "create: PID =" + Process.myPid());
        Log.i(TAG, "create: TID =" + Process.myTid());
        RuntimeProxyJni.setContext(context);
        return Boolean.TRUE;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
