/*
 * Public scan, connect and stop calls return at once after posting a task to an AiDispatcher
 * thread. That task binds DrariRoServerService if mService is null, then runs the matching do
 * method, or else a static failure callback that only logs. Connect and stop register castListener
 * with MirrorCastManager and queue the caller's runnable, which the listener posts back to the
 * dispatcher when the cast starts, stops or fails. scanFlag remembers the active scan bits so that
 * release can cancel them before teardown unbinds the service and quits the thread.
 */
package com.drariro.server.aiaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.drariro.server.DeviceManager2;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.util.CastCondition;
import com.drariro.util.CastPrepare;
import com.drariro.util.DrariRoLog;
import com.drariro.util.ProtocolScanUtils;
import com.drariro.util.StatusBarUtil;

import device3.DeviceWrap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Binds DrariRoServerService on demand and runs scan, connect and stop requests on a lazily created
 * AiDispatcher thread, so callers never block on binding.
 */
public class AiActionPresenter {
    /**
     * The presenter's own key, passed to every service call; the key given to startConnect only
     * selects the target device.
     */
    private final String deviceKey;
    private final Context context;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DrariRoLog.logInfoWithTag("ML::AiActionPresenter", "onServiceConnected.");
            // This callback arrives on the main thread, while bindDrariRoService waits on the latch
            // on the dispatcher thread. Awaiting on the main thread would always time out.
            mService = ((DrariRoServerService.CallbackBinder) service).getService();
            try {
                if (bindLatch != null) {
                    bindLatch.countDown();
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DrariRoLog.logInfoWithTag("ML::AiActionPresenter", "onServiceDisconnected.");
            // Clearing it makes the next ensureBound rebind instead of reusing a dead service.
            mService = null;
        }
    };
    /**
     * Runnables waiting for the outcome of a connect or stop; each list is drained and cleared by
     * the castListener callback that consumes it.
     */
    private final List<MirrorAiActionProvider.AiActionRunnable> connectRunnables = new ArrayList<>();
    private final List<MirrorAiActionProvider.AiActionRunnable> stopRunnables = new ArrayList<>();
    /**
     * onStart and onFailure both drain connectRunnables, so a connect runnable runs whether the
     * cast succeeds or fails; stop runnables run only on onStop. Each runnable is posted to the
     * dispatcher rather than run inline.
     */
    private final MirrorCastManager.CastStateListener castListener = new MirrorCastManager.CastStateListener() {
        @Override
        public void onStart(DeviceWrap castDevice) {
            for (MirrorAiActionProvider.AiActionRunnable runnable : connectRunnables) {
                if (runnable == null) continue;
                ensureDispatcher();
                dispatcher.getHandler().post(runnable);
            }
            connectRunnables.clear();
        }

        @Override
        public void onStop(DeviceWrap castDevice) {
            for (MirrorAiActionProvider.AiActionRunnable runnable : stopRunnables) {
                if (runnable == null) continue;
                ensureDispatcher();
                dispatcher.getHandler().post(runnable);
            }
            stopRunnables.clear();
        }

        @Override
        public void onFailure(DeviceWrap castDevice, int error) {
            for (MirrorAiActionProvider.AiActionRunnable runnable : connectRunnables) {
                if (runnable == null) continue;
                ensureDispatcher();
                dispatcher.getHandler().post(runnable);
            }
            connectRunnables.clear();
        }
    };
    /**
     * Volatile because serviceConnection writes it on the main thread and the dispatcher thread
     * reads it.
     */
    private volatile DrariRoServerService mService;
    /**
     * Null until ensureDispatcher first runs, and null again after teardown, so the next use
     * builds a fresh thread.
     */
    private AiDispatcher dispatcher;
    private CountDownLatch bindLatch;
    /**
     * Bitmask of scan types, set by doScan and cleared bit by bit in doStopScan.
     */
    private int scanFlag = 0;
    /**
     * Set before bindService is called, so unbind still runs when a bind was requested but the
     * service never connected.
     */
    private boolean isBound = false;

    public AiActionPresenter(Context context, String deviceKey) {
        this.deviceKey = deviceKey;
        this.context = context;
    }

    /**
     * Retries up to three times: i runs 2, 1, 0 and drops by one on each timeout or exception.
     * With no answer it calls bindService three times and waits about 6 seconds in all. The latch
     * is created once per call, so a late onServiceConnected from an earlier attempt also releases
     * a later wait.
     */
    private void bindDrariRoService() {
        DrariRoLog.logDebug("ML::AiActionPresenter", "bind DrariRo service");
        bindLatch = new CountDownLatch(1);
        int i = 2;
        while (i >= 0) {
            boolean isBindSuccess = false;
            try {
                if (mService != null) {
                    DrariRoLog.logInfoWithTag("ML::AiActionPresenter",
                            "bind no service, already bind");
                    return;
                } else {
                    final Intent intent = new Intent(context, DrariRoServerService.class);
                    isBound = true;
                    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    isBindSuccess = bindLatch.await(2000, TimeUnit.MILLISECONDS);
                }
            } catch (Throwable ignore) {
            }

            // after a successful bind the next pass returns through the service check
            if (!isBindSuccess) {
                i--;
            }
        }
    }

    /**
     * Clears isBound and mService before calling unbindService. It also swallows the error
     * unbindService throws when the connection is not registered, so it can be called whenever a
     * rebind is needed.
     */
    private void unbindDrariRoService() {
        DrariRoLog.logDebug("ML::AiActionPresenter",
                "unbind DrariRo service");
        try {
            if (isBound || mService != null) {
                isBound = false;
                mService = null;
                context.unbindService(serviceConnection);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Not synchronized; it creates a dispatcher only when none exists, including after teardown.
     */
    private void ensureDispatcher() {
        if (dispatcher == null) {
            dispatcher = new AiDispatcher("AiAction:presenter", null);
        }
    }

    /**
     * Both callbacks receive null, since the Void argument carries nothing.
     */
    private void runWithBinding(
            Consumer<Void> onGetServiceSuccess, Consumer<Void> onGetServiceFailed) {
        ensureDispatcher();
        dispatcher.getHandler().post(() -> {
            ensureBound(onGetServiceSuccess, onGetServiceFailed);
        });
    }

    /**
     * Runs on the dispatcher. The unbind first drops any half-finished registration from an
     * earlier attempt before binding again; if mService is still null afterwards, only the failure
     * callback runs.
     */
    private void ensureBound(
            Consumer<Void> onGetServiceSuccess,
            Consumer<Void> onGetServiceFailed) {
        try {
            if (mService == null) {
                unbindDrariRoService();
                bindDrariRoService();
            }
            if (mService == null) {
                DrariRoLog.logErrorWithTag("ML::AiActionPresenter",
                        "bind DrariRo service fail");
                if (onGetServiceFailed != null) {
                    onGetServiceFailed.accept(null);
                }
                return;
            }
            if (onGetServiceSuccess != null) {
                onGetServiceSuccess.accept(null);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Removing before adding keeps castListener from being added a second time on repeated calls.
     * The runnable is queued only after both the device lookup and the service check pass, so with
     * a missing device or service it never runs.
     */
    private void doConnect(
            String deviceKey, MirrorAiActionProvider.AiActionRunnable runnable, Void v) {
        try {
            MirrorCastManager.getInstance().removeListener(castListener);
            MirrorCastManager.getInstance().addListener(castListener);
            // Looks up the target by the key argument, which may differ from this.deviceKey; an
            // entry of another type throws here and is swallowed below.
            DeviceWrap deviceWrap = (DeviceWrap) DeviceManager2.getInstance().getCastDevices().get(deviceKey);
            DrariRoServerService service = mService;
            if (deviceWrap == null || service == null) {
                DrariRoLog.logErrorWithTag("ML::AiActionPresenter",
                        "deviceWrap or mService is null, error");
                return;
            }
            if (runnable != null) {
                connectRunnables.add(runnable);
            }
            service.startMirrorConnect(this.deviceKey, deviceWrap, 0);
            // The toast is shown only on API 29 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StatusBarUtil.showCastToast(context, 0);
            }
        } catch (Throwable ignore) {
        }
    }

    private static void onConnectFailure(Void v) {
        DrariRoLog.logErrorWithTag("ML::AiActionPresenter",
                "bind DrariRo service fail.");
    }

    /**
     * Runs as a dispatcher task posted by release, so quit is called from the dispatcher thread
     * itself; dropping the reference makes later calls create a new dispatcher.
     */
    private void teardown() {
        MirrorCastManager.getInstance().removeListener(castListener);
        unbindDrariRoService();
        dispatcher.quit();
        dispatcher = null;
    }

    /**
     * Overwrites scanFlag instead of adding bits, so a second start replaces the bits recorded by
     * the first.
     */
    private void doScan(int flag, Void v) {
        try {
            DrariRoServerService service = mService;
            if (service == null) {
                DrariRoLog.logErrorWithTag("ML::AiActionPresenter",
                        "mService is null, error");
                return;
            }
            scanFlag = flag;
            ProtocolScanUtils.dispatchScanResults(service, deviceKey, flag);
        } catch (Throwable ignore) {
        }
    }

    private static void onScanFailure(Void v) {
        DrariRoLog.logErrorWithTag("ML::AiActionPresenter",
                "bind DrariRo service fail.");
    }

    /**
     * Queues the runnable for onStop before asking the service to stop; a session that is still
     * connecting is also cancelled through MirrorCastManager.
     */
    private void doStopConnect(MirrorAiActionProvider.AiActionRunnable runnable, Void v) {
        try {
            MirrorCastManager.getInstance().removeListener(castListener);
            MirrorCastManager.getInstance().addListener(castListener);
            DrariRoServerService service = mService;
            if (service == null) {
                DrariRoLog.logErrorWithTag("ML::AiActionPresenter",
                        "mService is null, error");
                return;
            }
            if (runnable != null) {
                stopRunnables.add(runnable);
            }
            service.stopMirrorConnect(this.deviceKey);
            if (MirrorCastManager.getInstance().isConnecting()) {
                MirrorCastManager.getInstance().onCancel();
            }
        } catch (Throwable ignore) {
        }
    }

    private static void onStopConnectFailure(Void v) {
        DrariRoLog.logErrorWithTag("ML::AiActionPresenter",
                "bind DrariRo service fail.");
    }

    private void doStopScan(int flag, Void v) {
        try {
            DrariRoServerService service = mService;
            if (service == null) {
                DrariRoLog.logErrorWithTag("ML::AiActionPresenter",
                        "mService is null, error");
                return;
            }
            // Clears only the given bits: with scanFlag 0b0110 and flag 0b0010 the result is
            // 0b0100.
            scanFlag &= ~flag;
            ProtocolScanUtils.cancelScan(service, deviceKey, flag);
        } catch (Throwable ignore) {
        }
    }

    private static void onStopScanFailure(Void v) {
        DrariRoLog.logErrorWithTag("ML::AiActionPresenter",
                "bind DrariRo service fail.");
    }

    public void startScan(int flag) {
        DrariRoLog.logInfoWithTag("ML::AiActionPresenter", "start scan flag: " + flag);
        runWithBinding(
                (v) -> doScan(flag, v),
                AiActionPresenter::onScanFailure);
    }

    public void stopScan(int flag) {
        DrariRoLog.logInfoWithTag("ML::AiActionPresenter", "stop scan flag: " + flag);
        runWithBinding(
                (v) -> doStopScan(flag, v),
                AiActionPresenter::onStopScanFailure);
    }

    public void startConnect(String key, int flag, MirrorAiActionProvider.AiActionRunnable runnable) {
        DrariRoLog.logInfoWithTag("ML::AiActionPresenter", "start connect key: " + key);
        runWithBinding(
                (v) -> doConnect(key, runnable, v),
                AiActionPresenter::onConnectFailure);
    }

    public void stopConnect(MirrorAiActionProvider.AiActionRunnable runnable) {
        DrariRoLog.logInfoWithTag("ML::AiActionPresenter", "stop connect");
        runWithBinding(
                (v) -> doStopConnect(runnable, v),
                AiActionPresenter::onStopConnectFailure);
    }

    /**
     * A null runnable throws before the try block, so that error reaches the caller, while other
     * errors are swallowed.
     */
    public void postDelayed2(Runnable runnable, long delayMills) {
        Objects.requireNonNull(runnable);
        try {
            ensureDispatcher();
            dispatcher.getHandler().postDelayed(runnable, delayMills);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Creates and starts the dispatcher if none exists, even when there is nothing to remove yet.
     */
    public void removeCallbacks2(Runnable runnable) {
        Objects.requireNonNull(runnable);
        try {
            ensureDispatcher();
            dispatcher.getHandler().removeCallbacks(runnable);
        } catch (Throwable ignore) {
        }
    }

    /**
     * scanFlag is read on the dispatcher, after any scan already queued. The cancel is queued
     * before teardown, so it runs while still bound.
     */
    public void release() {
        DrariRoLog.logInfoWithTag("ML::AiActionPresenter", "release");
        ensureDispatcher();
        dispatcher.getHandler().post(() -> {
            // Even with scanFlag 0, stopScan still goes through runWithBinding, so release may
            // bind the service just to cancel.
            stopScan(scanFlag);
            dispatcher.getHandler().post(this::teardown);
        });
    }

    public void sendAiActionParams() {
        ensureDispatcher();
        dispatcher.getHandler().post(AiActionPresenter::sendCommandBundle);
    }

    /**
     * Runs on the dispatcher thread and uses no presenter state; the bundle is stored as pending
     * action 1 before CTA is requested.
     */
    private static void sendCommandBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("param_version", 2);
        bundle.putInt("param_flag", 1);
        bundle.putString("param_caller", "AiAction");
        CastPrepare.getInstance().setPendingAction(1, bundle);
        CastCondition.requestCta();
    }
}
