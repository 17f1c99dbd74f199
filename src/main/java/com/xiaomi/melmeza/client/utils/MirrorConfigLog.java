/*
 * Keeps one shared instance that holds a Context and builds Bundles of native log options pointing
 * into the app cache directory, then passes them to MirrorControl.initMirrorLog. setContext has to
 * run before any other instance method, because every path is derived from mContext. initMirrorLog
 * and unInitMirrorLog both call the same MirrorControl entry point, and the bundles they send
 * differ only in logSave.
 */
package com.xiaomi.melmeza.client.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.melmeza.client.miracast.mirror.MirrorControl;

import java.io.File;

public class MirrorConfigLog {

    /**
     * Created eagerly and returned by every getInstance call, so the Context set through
     * setContext is shared by all callers.
     */
    private static MirrorConfigLog mNativeConfigLog = new MirrorConfigLog();
    private Context mContext;
    private static final String TAG = "MirrorConfigLog";

    public static MirrorConfigLog getInstance(){
        return mNativeConfigLog;
    }

    /**
     * Appends the debug_log subfolder with a trailing slash to the cache directory, so a cache dir
     * of /c gives /c/debug_log/; returns null when getCacheDir returns null.
     */
    private static String getLogFilePath(Context context) {
        File externalFilesDir = context.getCacheDir();

        if (externalFilesDir != null) {
            return externalFilesDir.getPath() + '/' + "debug_log" + '/';
        }
        Log.e(TAG,"Fail to getApplicationCacheLogDir");
        return null;
    }

    /**
     * The same cache directory without the subfolder; it is used as dataPath.
     */
    private static String getApplicationCacheLogDir(Context context) {
        File externalFilesDir = context.getCacheDir();

        if (externalFilesDir != null) {
            return externalFilesDir.getPath();
        }
        Log.e(TAG,"Fail to getApplicationCacheLogDir");
        return null;
    }

    /**
     * Every option is stored as a string, numbers included; logSave is "1" here and "0" in the
     * uninit bundle, and all other keys match.
     */
    public Bundle getOptionArguments() {
        String logFilePath = getLogFilePath(mContext);
        Log.i(TAG,"logPath:"+logFilePath);
        String dataPath = getApplicationCacheLogDir(mContext);
        Log.i(TAG,"dataPath:"+dataPath);
        Bundle arguments = new Bundle();
        arguments.putString("dataPath", dataPath);
        arguments.putString("logSave","1");
        arguments.putString("logPath",logFilePath);
        arguments.putString("logLevel","info");
        arguments.putString("logKey","Cir_Mirror");
        arguments.putString("logDelType","size-or-Time");
        arguments.putString("logReserveTime","172800");
        arguments.putString("logTotalSize","5");
        arguments.putString("logZip","1");

        return arguments;
    }

    public Bundle getUninitOptionArguments() {
        String logFilePath = getLogFilePath(mContext);
        Log.i(TAG,"logPath:"+logFilePath);
        String dataPath = getApplicationCacheLogDir(mContext);
        Log.i(TAG,"dataPath:"+dataPath);
        Bundle arguments = new Bundle();
        arguments.putString("dataPath", dataPath);
        arguments.putString("logSave","0");
        arguments.putString("logPath",logFilePath);
        arguments.putString("logLevel","info");
        arguments.putString("logKey","Cir_Mirror");
        arguments.putString("logDelType","size-or-Time");
        arguments.putString("logReserveTime","172800");
        arguments.putString("logTotalSize","5");
        arguments.putString("logZip","1");

        return arguments;
    }

    public void initMirrorLog(){
        Log.i(TAG,"initMirrorLog.");
        int result = MirrorControl.initMirrorLog(new MirrorControl.ConfigNativeLogArg.Builder()
                .setOptionArguments(getOptionArguments()).create());

        Log.i(TAG,"initNativeLog result:"+result);
    }

    /**
     * Sends the uninit bundle through the same initMirrorLog call; the result is only logged, and
     * a failure code does not change any state.
     */
    public void unInitMirrorLog(){
        Log.i(TAG,"initMirrorLog.");
        int result = MirrorControl.initMirrorLog(new MirrorControl.ConfigNativeLogArg.Builder()
                .setOptionArguments(getUninitOptionArguments()).create());

        Log.i(TAG,"initNativeLog result:"+result);
    }

    /**
     * Must be called before either bundle method, because both call getCacheDir on mContext.
     */
    public void setContext(Context context){
        mContext = context;
    }
}
