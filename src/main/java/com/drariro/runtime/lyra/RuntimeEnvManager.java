/*
 * Holds a single process-wide RuntimeEnv and uses it to make sure a target client app exists and
 * is running, starting it when needed. registerRuntimeEnv must run first: it stores the
 * environment and starts the ServerPresenter service. Until then, checkAndMakeKitLive always
 * returns false.
 */
package com.drariro.runtime.lyra;

import android.app.Application;
import android.util.Log;

import com.drariro.runtime.RuntimeEnv;
import com.drariro.runtime.lyra.rpc.presenter.ServerPresenter;

public class RuntimeEnvManager
{
    private static final String TAG = "RuntimeEnvManager";
    private static RuntimeEnvManager instance;
    private RuntimeEnv mRuntimeEnv;

    private RuntimeEnvManager()
    {
    }

    public static synchronized RuntimeEnvManager getInstance()
    {
        if (instance == null)
        {
            synchronized (RuntimeEnvManager.class)
            {
                if (instance == null)
                {
                    instance = new RuntimeEnvManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the app is already running or was just started. After a successful start,
     * startUpTimeMS blocks the calling thread: 2000 waits two seconds before returning true, while
     * 0 or a negative value returns at once.
     */
    public boolean checkAndMakeKitLive(String targetApp, long startUpTimeMS)
    {
        if (mRuntimeEnv == null)
        {
            Log.e(TAG, "checkAndMakeKitLive: runtimeEnv is null");
            return false;
        }
        if (!mRuntimeEnv.isClientAppExist(targetApp))
        {
            Log.d(TAG, "checkAndMakeKitLive:  client app not exist target app: "
                    + targetApp + " alive");
            return false;
        }

        if (mRuntimeEnv.isClientAppRunning(targetApp))
        {
            Log.d(TAG, "checkAndMakeKitLive: client app is running target app: "
                    + targetApp + " alive");
            return true;
        }

        // 0 表示启动成功
        if (mRuntimeEnv.startClientApp(targetApp) != 0)
        {
            Log.e(TAG, "checkAndMakeKitLive: " + " startClientApp " + targetApp + " failed");
            return false;
        }

        if (startUpTimeMS > 0)
        {
            try
            {
                // An interruption cuts the wait short and is logged, and the method still returns
                // true.
                Thread.sleep(startUpTimeMS);
            } catch (InterruptedException e)
            {
                Log.w(TAG, "checkAndMakeKitLive: ", e);
            }
        }
        Log.d(TAG, "checkAndMakeKitLive: " + "startClientApp" + targetApp + "  success");
        return true;
    }

    public void registerRuntimeEnv(Application app, RuntimeEnv runtimeEnv)
    {
        this.mRuntimeEnv = runtimeEnv;
        ServerPresenter.getInstance(app).startService();
    }
}
