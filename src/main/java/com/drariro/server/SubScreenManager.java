/*
 * Moves the app on top of the default display onto a casting target's secondary display. If that
 * app is not on the sub-screen list and the state is VIRTUAL_ANYWAY, it shows a cover activity
 * there instead, and it reports each outcome through SubScreenCallback. Work starts from
 * startSubScreen or setMirrorState, from the observer on "mirror_switch_test", and from the
 * display lifecycle calls onMiracastStart, onVirtualDisplayReady, onStopping,
 * onVirtualDisplayDestroy and unInit. A task stack listener watches the moved task and the cover
 * task, so that removing either one or sending it back to the default display clears the shared
 * state. That state is the volatile task, display and flag fields; init must run before events
 * arrive, and unInit unregisters everything and resets the state.
 */
package com.drariro.server;

import android.app.ActivityManager;
import android.app.TaskStackListener;
import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import app.zenleren.ZenleRenController;
import app.task.RootTaskInfo;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.SubScreenCoverActivity;
import com.drariro.util.SubScreenApps;
import com.drariro.util.SystemUtils2;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.wifidisplay.MiracastVirtualDisplayManager;
import com.xiaomi.melmeza.utils.LogUtil;
import device3.DeviceType2;
import device3.DeviceWrap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * "把应用完整显示在副屏" & 镜像开关核心类
 */
public class SubScreenManager {
    private final static String TAG = "ML::SubScreenManager";

    /**
     * Chooses the backend: HDMI sends isCasting and getConnectedDevice to WiredScreenManager and
     * every other value sends them to MirrorCastManager. MI_PLAY also turns on the MelmeZaAdmin
     * mirror-mode updates and MIRACAST the MiracastVirtualDisplayManager resumes. The value is
     * written by startSubScreen and onVirtualDisplayReady.
     */
    private volatile int mMirrorType = MirrorType.MI_PLAY;

    /**
     * 副屏上显示的类型
     */
    private volatile int mMirrorState = MirrorState.MIRROR;

    /**
     * Receives every result; it is replaced by setMirrorState and startSubScreen and set to null
     * by unInit, so each use checks it for null first.
     */
    private SubScreenCallback mSubScreenCallback;

    /**
     * Told, for each new foreground package, whether it may go to the sub screen right now.
     */
    private SubScreenEnableListener mEnableListener;

    /**
     * Task id moved to the virtual display, or 0 when none; each check tests for a value above 0
     * before comparing ids.
     */
    private volatile int mSubScreenTaskId;
    /**
     * Id of the task holding the cover activity; it stays 0 until updateCoverTaskId finds that
     * task, 50 ms after the cover is launched.
     */
    private volatile int mCoverTaskId;

    /**
     * Display the tracked task was moved to, or 0; resumeMirror, onStopping and unInit act only
     * when this and the task id are both above 0.
     */
    private volatile int mSubScreenDisplayId;

    /**
     * Set by both startSubScreenActivity and showCoverUI, so resumeMirror also runs while only the
     * cover is showing.
     */
    private volatile boolean mIsSubScreening;

    /**
     * Guards showCoverUI against a second launch and tells the teardown paths that removeCoverUI
     * has work to do.
     */
    private volatile boolean mIsScreenCovering;

    /**
     * Set by onVirtualDisplayDestroy and cleared by onVirtualDisplayReady and unInit; while it is
     * true, isSubScreenSupported returns false for every package.
     */
    private volatile boolean mIsVirtualDisplayReleased;

    /**
     * Last foreground package seen by onTaskMovedToFront; it suppresses repeat listener calls and
     * is the package passed with most onFail calls.
     */
    private String mCurrentPackage;

    /**
     * Runs the two 50 ms follow-up checks on the main thread; unInit drops any that are still
     * pending.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 监听 "mirror_switch_test" 开关的变化
     */
    private final ContentObserver mMirrorChangeObserver = new ContentObserver(null) {
        // Receives the Miracast display id once it is ready: a listed app is moved there, and
        // otherwise the cover is shown only under VIRTUAL_ANYWAY.
        private void handleChange(boolean subScreenSupported, RootTaskInfo taskInfo, int displayId) {
            if (subScreenSupported) {
                startSubScreenActivity(DrariRoApplication.getSharedAppContext(), taskInfo, displayId);
            } else if (mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
                showCoverUI(DrariRoApplication.getSharedAppContext(), displayId);
            }
        }

        // Reacts to any write to the watched setting while casting, whatever the new value is. It
        // follows the same choices as startSubScreen, but no path here calls onFail, and it leaves
        // the mirror option unset for ZENLEREN.
        @Override
        public void onChange(boolean selfChange) {
            LogUtil.i(TAG, "mMirrorChangeObserver onChange");
            if (isCasting()) {
                DeviceType2 deviceType = getConnectedDevice().getDeviceType();

                LogUtil.i(TAG, "connected device type = " + deviceType);

                // Only the top task of the default display is a candidate for moving.
                RootTaskInfo topTaskInfo = SystemUtils2.getTopTaskInfo(Display.DEFAULT_DISPLAY);
                if (null != topTaskInfo) {
                    ComponentName componentName = topTaskInfo.topActivity;
                    String runningPackage = null;
                    if (null != componentName) {
                        runningPackage = componentName.getPackageName();
                    }

                    // If a different task already sits on the sub screen, resumeMirror sends it
                    // back first, so at most one task is tracked at a time.
                    if (mSubScreenTaskId > 0 &&
                            mSubScreenTaskId != topTaskInfo.taskId &&
                            mIsSubScreening) {
                        resumeMirror();
                    }

                    final boolean subScreenSupported = SubScreenApps.isSubScreenApp(runningPackage);
                    if (subScreenSupported || mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
                        if (deviceType == DeviceType2.ZENLEREN || deviceType == DeviceType2.MELMEZA) {
                            // ZENLEREN reads getDisplayId2 and MELMEZA reads getDisplayId. A
                            // non-positive id does nothing here and sends no callback.
                            int virtualDisplay_id = deviceType == DeviceType2.ZENLEREN ?
                                    ZenleRenController.getInstance().getDisplayId2()
                                    : MelmeZaAdmin.getInstance().getDisplayId();
                            if (virtualDisplay_id > 0) {
                                if (subScreenSupported) {
                                    if (!TextUtils.isEmpty(runningPackage)) {
                                        startSubScreenActivity(DrariRoApplication.getSharedAppContext(),
                                                topTaskInfo,
                                                virtualDisplay_id);
                                    }
                                } else if (mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
                                    showCoverUI(DrariRoApplication.getSharedAppContext(), virtualDisplay_id);
                                }
                            }
                        } else if (deviceType == DeviceType2.MIRACAST) {
                            // For Miracast the display id arrives later through the callback, and
                            // the task moved then is the one captured here, not whatever is on top
                            // when the id arrives.
                            MiracastVirtualDisplayManager.getInstance().createVirtualDisplay(
                                    DrariRoApplication.getSharedAppContext());
                            MiracastVirtualDisplayManager.getInstance().setCallback(virtualDisplayId -> {
                                handleChange(subScreenSupported, topTaskInfo, virtualDisplayId);
                            });
                        }
                    } else {
                        LogUtil.e(TAG, "current package:%s no support subScreen!!!", runningPackage);
                    }

                } else {
                    LogUtil.e(TAG, "get null topTaskInfo!!!");
                }
            }
        }
    };

    /**
     * Used by the callback that onMiracastStart registers; an unlisted package gets the cover
     * without any check of mMirrorState, because onMiracastStart registers this callback only
     * under VIRTUAL_ANYWAY.
     */
    private void startMiracastSubScreen(RootTaskInfo topTaskInfo, int virtualDisplayId) {
        ComponentName componentName = topTaskInfo.topActivity;
        String runningPackage = null;
        if (null != componentName) {
            runningPackage = componentName.getPackageName();
        }
        if (SubScreenApps.isSubScreenApp(runningPackage)) {
            startSubScreenActivity(DrariRoApplication.getSharedAppContext(),
                    topTaskInfo,
                    virtualDisplayId);
        } else {
            LogUtil.i(TAG, "onMiracastStart no supportSubScreen package:" + runningPackage);
            showCoverUI(DrariRoApplication.getSharedAppContext(), virtualDisplayId);
        }
    }

    /**
     * Follows the task lifecycle so that tracked ids are cleared when the system, rather than this
     * class, ends a sub-screen session.
     */
    private final TaskStackListener mTaskStackListener = new TaskStackListener() {
        // Checks the removed id against the moved task and against the cover task separately. For
        // the moved task, Miracast mirroring is resumed only while a session is active, the
        // MI_PLAY mode is set back to 0, onStop is sent and the state is cleared. Removing the
        // cover task clears the cover state and sends onStop the same way.
        @Override
        public void onTaskRemoved(int taskId) throws android.os.RemoteException {
            LogUtil.i(TAG, "mTaskStackListener.onTaskRemoved taskId = " + taskId);
            if (mSubScreenTaskId > 0 && taskId == mSubScreenTaskId) {
                if (mIsSubScreening && mMirrorType == MirrorType.MIRACAST) {
                    MiracastVirtualDisplayManager.getInstance().resumeMirror();
                }

                if (mMirrorType == MirrorType.MI_PLAY) {
                    MelmeZaAdmin.getInstance().updateMirrorMode(0);
                }

                if (mSubScreenCallback != null) {
                    mSubScreenCallback.onStop();
                }

                mIsSubScreening = false;
                mSubScreenDisplayId = 0;
                mSubScreenTaskId = 0;
            }

            if (mCoverTaskId > 0 && taskId == mCoverTaskId) {
                mCoverTaskId = 0;
                mIsScreenCovering = false;
                if (mMirrorType == MirrorType.MI_PLAY) {
                    MelmeZaAdmin.getInstance().updateMirrorMode(0);
                }

                if (mSubScreenCallback != null) {
                    mSubScreenCallback.onStop();
                }
            }

            // Keeps the base class's handling of the removal after the local state is cleared.
            super.onTaskRemoved(taskId);
        }

        // Only a move of the tracked task back to the default display ends the session; moves to
        // any other display are ignored.
        @Override
        public void onTaskDisplayChanged(int taskId, int newDisplayId) {
            // Returns at once when no task is tracked, so ordinary task moves cost nothing.
            if (mSubScreenTaskId <= 0) return;
            if (taskId == mSubScreenTaskId && newDisplayId == Display.DEFAULT_DISPLAY) {
                //从mSubScreenDisplayId到Default

                LogUtil.i(TAG, "mTaskStackListener.onTaskDisplayChanged taskId = %d," +
                        "newDisplayId = %d", taskId, newDisplayId);

                if (mIsSubScreening && mMirrorType == MirrorType.MIRACAST) {
                    MiracastVirtualDisplayManager.getInstance().resumeMirror();
                }

                if (mMirrorType == MirrorType.MI_PLAY) {
                    MelmeZaAdmin.getInstance().updateMirrorMode(0);
                }

                if (mSubScreenCallback != null) {
                    LogUtil.i(TAG, "mSubScreenCallback.onStop with TaskDisplay changed");
                    mSubScreenCallback.onStop();
                }

                mIsSubScreening = false;
                mSubScreenDisplayId = 0;
                mSubScreenTaskId = 0;
            }
        }

        // Sends the current package's status again on every stack change, without the same-package
        // check, so a change in split-screen mode or display release still reaches the listener.
        @Override
        public void onTaskStackChanged() {
            if (isCasting() && !TextUtils.isEmpty(mCurrentPackage)) {
                final boolean subScreenSupported = isSubScreenSupported(mCurrentPackage);
                if (mEnableListener != null) {
                    LogUtil.d(TAG, "onSubScreenEnable:" + subScreenSupported);
                    mEnableListener.onSubScreenEnable(mCurrentPackage, subScreenSupported);
                }
            }
        }

        // Notifies the listener only when casting and when a new, non-cover package comes to the
        // front; any exception is logged and never leaves this callback.
        @Override
        public void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) {
            try {
                if (!isCasting()) {
                    LogUtil.e(TAG, "no casting no need callback");
                    return;
                }

                if (taskInfo.topActivity == null) {
                    LogUtil.e(TAG, "taskInfo.topActivity == null");
                    return;
                }

                // The cover activity is skipped so that launching it does not replace
                // mCurrentPackage with this app's own package.
                if (SubScreenCoverActivity.class.getName().equals(taskInfo.topActivity.getClassName())) {
                    LogUtil.e(TAG, "ignore cover activity");
                    return;
                }

                String packageName = taskInfo.topActivity.getPackageName();
                // Example: A comes to the front and then A again, so only the first call notifies;
                // A and then B notifies for A and then for B.
                if (mCurrentPackage != null && mCurrentPackage.equals(packageName)) {
                    LogUtil.d(TAG, "same package no need repeat callback");
                    return;
                }
                mCurrentPackage = packageName;
                final boolean subScreenSupported = isSubScreenSupported(mCurrentPackage);
                if (mEnableListener != null) {
                    LogUtil.d(TAG, "onSubScreenEnable:" + subScreenSupported);
                    mEnableListener.onSubScreenEnable(mCurrentPackage, subScreenSupported);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "onTaskMovedToFront error", e);
            }
        }
    };

    /**
     * Gets the Miracast display id for startSubScreen: a listed app moves there, an unlisted one
     * gets the cover only under VIRTUAL_ANYWAY, and otherwise nothing is shown and no callback is
     * sent.
     */
    private void handleMirrorChange(boolean subScreenSupported, RootTaskInfo topTaskInfo, int virtualDisplayId) {
        if (subScreenSupported) {
            startSubScreenActivity(DrariRoApplication.getSharedAppContext(),
                    topTaskInfo,
                    virtualDisplayId);
        } else if (mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
            showCoverUI(DrariRoApplication.getSharedAppContext(), virtualDisplayId);
        }
    }

    /**
     * Runs once, from SingletonHolder, and writes "mirror_switch" as 0; if the application context
     * is still null, the write is skipped.
     */
    private SubScreenManager() {
        Context context = DrariRoApplication.getSharedAppContext();
        if (null != context) {
            Settings.Global.putInt(context.getContentResolver(),
                    "mirror_switch",
                    0);
        }
    }

    /**
     * Do init work
     */
    public void init() {
        // Must run before any sub-screen work, because the task listener and the settings observer
        // are registered only here.
        LogUtil.i(TAG, "init");
        SystemUtils2.registerTaskStackListener(mTaskStackListener);
        // Watches "mirror_switch_test" and the URIs below it; "mirror_switch", written just below,
        // has a different URI and does not trigger this observer.
        Uri st = Settings.Global.getUriFor("mirror_switch_test");
        DrariRoApplication.getSharedAppContext().getContentResolver().
                registerContentObserver(st, true, mMirrorChangeObserver);

        // Sets "mirror_switch" to 1 while the manager is active; the constructor and unInit write
        // 0.
        Settings.Global.putInt(DrariRoApplication.getSharedAppContext().getContentResolver(),
                "mirror_switch", 1);

        // Clears the task and display tracking but leaves mIsScreenCovering as it is.
        mIsSubScreening = false;
        mSubScreenDisplayId = 0;
        mSubScreenTaskId = 0;
        mCoverTaskId = 0;
    }

    /**
     * Starts from the app list and then applies three vetoes: a released display, a Miracast
     * display that is not supported, and split-screen mode. Example: a listed package in split
     * screen gives false.
     */
    private boolean isSubScreenSupported(String mCurrentPackage) {
        boolean subScreenSupported = SubScreenApps.isSubScreenApp(mCurrentPackage);
        if (mIsVirtualDisplayReleased) {
            LogUtil.e(TAG, "mIsVirtualDisplayReleased, no support subScreen");
            subScreenSupported = false;
        }
        if (mMirrorType == MirrorType.MIRACAST && !MiracastVirtualDisplayManager.getInstance().isVirtualDisplaySupported()) {
            LogUtil.e(TAG, "Miracast no support VirtualDisplay");
            subScreenSupported = false;
        }
        if (SystemUtils2.isInSplitScreenMode()) {
            LogUtil.i(TAG, "onTaskMovedToFront:split screen windowing mode");
            subScreenSupported = false;
        }
        return subScreenSupported;
    }

    /**
     * 提供开关镜像功能 API
     * 状态是粘性的
     */
    public void setMirrorState(int state, SubScreenCallback callback) {
        // The state is stored even when nothing is casting, so onVirtualDisplayReady and later
        // startSubScreen calls apply it when a connection comes.
        LogUtil.i(TAG, "setMirrorState mirrorState = %d ", state);
        mMirrorState = state;
        mSubScreenCallback = callback;
        if (isCasting()) {
            startSubScreen(mMirrorType, callback);
        } else {
            LogUtil.i(TAG, "no casting, wait connected~");
        }
    }

    public void setEnableListener(SubScreenEnableListener listener) {
        mEnableListener = listener;
    }

    /**
     * 副屏启动入口 melmeza miracast都会过这里
     *
     * @param mirrorType 投屏类型
     */
    public void startSubScreen(int mirrorType, SubScreenCallback callback) {
        // Stores the callback before anything else, so that even the not-casting failure reaches
        // this caller.
        mSubScreenCallback = callback;
        LogUtil.i(TAG, "startSubScreen mirrorType = " + mirrorType);
        // Must come before isCasting, because the HDMI type sends that check to WiredScreenManager
        // instead of MirrorCastManager.
        mMirrorType = mirrorType;
        if (isCasting()) {
            DeviceType2 deviceType = getConnectedDevice().getDeviceType();

            LogUtil.i(TAG, "connected device type = " + deviceType);

            RootTaskInfo topTaskInfo = SystemUtils2.getTopTaskInfo(Display.DEFAULT_DISPLAY);
            if (null != topTaskInfo) {
                ComponentName componentName = topTaskInfo.topActivity;
                String runningPackage = null;
                if (null != componentName) {
                    runningPackage = componentName.getPackageName();
                }

                // If a different task is already on the sub screen, it is sent back before the new
                // top task is considered.
                if (mSubScreenTaskId > 0 &&
                        mSubScreenTaskId != topTaskInfo.taskId &&
                        mIsSubScreening) {
                    resumeMirror();
                }

                final boolean subScreenSupported = SubScreenApps.isSubScreenApp(runningPackage);
                // Outcomes: a listed app is moved; an unlisted app under VIRTUAL_ANYWAY gets the
                // cover; any other case gets onFail with the package name.
                if (subScreenSupported || mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
                    if (!subScreenSupported) {
                        LogUtil.e(TAG, "current package:%s no support subScreen!!!;" +
                                "mCurrentDisplayState = %d", runningPackage, mMirrorState);
                    }

                    // ZENLEREN and MELMEZA differ only in where the display id comes from; an id
                    // of 0 or less means no usable display.
                    if (deviceType == DeviceType2.ZENLEREN || deviceType == DeviceType2.MELMEZA) {
                        int virtualDisplay_id;
                        if (deviceType == DeviceType2.ZENLEREN) {
                            // The ZenleRen mirror option is set before the display id is read.
                            ZenleRenController.getInstance().setMirrorOption(true);
                            virtualDisplay_id = ZenleRenController.getInstance().getDisplayId2();
                        } else {
                            virtualDisplay_id = MelmeZaAdmin.getInstance().getDisplayId();
                        }
                        if (virtualDisplay_id > 0) {
                            if (subScreenSupported) {
                                if (!TextUtils.isEmpty(runningPackage)) {
                                    startSubScreenActivity(DrariRoApplication.getSharedAppContext(),
                                            topTaskInfo,
                                            virtualDisplay_id);
                                }
                            } else if (mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
                                showCoverUI(DrariRoApplication.getSharedAppContext(), virtualDisplay_id);
                            }
                        } else {
                            /**
                             * melmeza, might be currently using.
                             */
                            if (deviceType == DeviceType2.MELMEZA) {
                                // MelmeZa with no display id but still connected: the top task is
                                // moved to the bottom of the default display. onFail is still
                                // reported below.
                                if (MelmeZaAdmin.getInstance().isConnected()) {
                                    // Only a log line; a move to the bottom follows when the
                                    // system supports it.
                                    LogUtil.i(TAG, "may mediaFlowing... topActivity = " + componentName);
                                    if (SystemUtils2.isMoveToBottomSupported()) {
                                        SystemUtils2.moveRootTaskToDisplayToBottom(
                                                topTaskInfo.taskId,
                                                Display.DEFAULT_DISPLAY);
                                    } else {
                                        LogUtil.i(TAG, "may mediaFlowing but not support moveTaskToBottom...");
                                    }
                                }
                            }
                            if (mSubScreenCallback != null) {
                                LogUtil.i(TAG, "mSubScreenCallback callback onFail:get virtualDisplay_id failed");
                                mSubScreenCallback.onFail("get virtualDisplay_id failed", runningPackage);
                            }
                        }
                    } else if (deviceType == DeviceType2.MIRACAST) {
                        // createVirtualDisplay reports at once whether a display can be made; the
                        // id itself arrives later through the callback, which goes to
                        // handleMirrorChange.
                        if (MiracastVirtualDisplayManager.getInstance()
                                .createVirtualDisplay(DrariRoApplication.getSharedAppContext())) {
                            MiracastVirtualDisplayManager.getInstance().setCallback(virtualDisplayId -> {
                                handleMirrorChange(subScreenSupported, topTaskInfo, virtualDisplayId);
                            });
                        } else {
                            if (mSubScreenCallback != null) {
                                LogUtil.i(TAG, "mSubScreenCallback.onFail:miracast no support subScreen");
                                mSubScreenCallback.onFail("miracast no support subScreen", runningPackage);
                            }
                            LogUtil.e(TAG, "miracast createVirtualDisplay failed!");
                        }
                    }else if (deviceType == DeviceType2.WIRED_HDMI) {
                        // Same flow as ZENLEREN and MELMEZA, with the id taken from
                        // WiredScreenManager; a device type matched by no branch gets no callback
                        // at all.
                        int virtualDisplay_id = WiredScreenManager.getInstance().getDisplayId();
                        if (virtualDisplay_id > 0) {
                            if (subScreenSupported) {
                                if (!TextUtils.isEmpty(runningPackage)) {
                                    startSubScreenActivity(DrariRoApplication.getSharedAppContext(),
                                            topTaskInfo,
                                            virtualDisplay_id);
                                }
                            } else if (mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
                                showCoverUI(DrariRoApplication.getSharedAppContext(), virtualDisplay_id);
                            }
                        } else {
                            if (mSubScreenCallback != null) {
                                LogUtil.i(TAG, "mSubScreenCallback callback onFail:get virtualDisplay_id failed");
                                mSubScreenCallback.onFail("get virtualDisplay_id failed", runningPackage);
                            }
                        }
                    }
                } else {
                    LogUtil.e(TAG, "current package:%s no support subScreen!!!", runningPackage);
                    if (mSubScreenCallback != null) {
                        LogUtil.i(TAG, "mSubScreenCallback callback onFail:current package no support subScreen");
                        mSubScreenCallback.onFail("current package:" + runningPackage +
                                " no support subScreen", runningPackage);
                    }
                }
            } else {
                // No top task means there is nothing to move; the stored mCurrentPackage goes with
                // the failure.
                LogUtil.e(TAG, "get null topTaskInfo!!!");
                if (mSubScreenCallback != null) {
                    LogUtil.i(TAG, "mSubScreenCallback callback onFail:get null topTaskInfo");
                    mSubScreenCallback.onFail("get null topTaskInfo", mCurrentPackage);
                }
            }
        } else {
            // While not casting, the request fails at once with mCurrentPackage.
            if (mSubScreenCallback != null) {
                LogUtil.i(TAG, "mSubScreenCallback callback onFail:no casting,can not subScreen");
                mSubScreenCallback.onFail("no casting,can not subScreen", mCurrentPackage);
            }
        }
    }

    public void unInit(@DestroyReason int destroyReason) {
        // Tears down in order: the setting goes to 0, the cover is removed, any moved task goes
        // back to the bottom of the default display with onStop, and MIRROR_FAIL under
        // VIRTUAL_ANYWAY is reported. Only after that is the callback set to null, so all of these
        // calls still reach the caller.
        LogUtil.i(TAG, "unInit:reason = " + destroyReason);

        Settings.Global.putInt(DrariRoApplication.getSharedAppContext().getContentResolver(),
                "mirror_switch", 0);

        if (mIsScreenCovering) {
            removeCoverUI();
        }

        // The moved task is pushed to the bottom of the default display only when the system
        // supports it; the ids are cleared either way.
        if (mSubScreenDisplayId > 0 && mSubScreenTaskId > 0 && mIsSubScreening) {
            if (SystemUtils2.isMoveToBottomSupported()) {
                SystemUtils2.moveRootTaskToDisplayToBottom(mSubScreenTaskId, Display.DEFAULT_DISPLAY);

            }
            if (mSubScreenCallback != null) {
                mSubScreenCallback.onStop();

            }
            mSubScreenDisplayId = 0;
            mSubScreenTaskId = 0;
        }

        if (destroyReason == DestroyReason.MIRROR_FAIL && mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
            if (mSubScreenCallback != null) {
                LogUtil.i(TAG, "mSubScreenCallback.onFail:mirror connect fail");
                mSubScreenCallback.onFail("mirror connect fail", mCurrentPackage);
            }
        }

        // Drops the pending 50 ms checks so that checkSubScreenResult and updateCoverTaskId cannot
        // run after teardown.
        mHandler.removeCallbacksAndMessages(null);
        SystemUtils2.unregisterTaskStackListener(mTaskStackListener);
        DrariRoApplication.getSharedAppContext().getContentResolver().
                unregisterContentObserver(mMirrorChangeObserver);
        MiracastVirtualDisplayManager.getInstance().releaseDisplayAssets();
        mSubScreenCallback = null;
        // Brings back the default state, so the sticky VIRTUAL_ANYWAY choice lasts only for one
        // session.
        mMirrorState = MirrorState.MIRROR;
        mIsSubScreening = false;
        mIsVirtualDisplayReleased = false;
    }

    /**
     * Miracast 下创建虚拟屏, 虚拟屏就绪后把当前应用移到副屏或显示封面
     */
    public void onMiracastStart() {
        // Only VIRTUAL_ANYWAY acts here. The top task is captured before the display is created,
        // and startMiracastSubScreen gets it once the display id arrives.
        if (mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
            RootTaskInfo topTaskInfo = SystemUtils2.getTopTaskInfo(Display.DEFAULT_DISPLAY);
            if (null == topTaskInfo) {
                LogUtil.e(TAG, "onVirtualDisplayReady topTaskInfo == null!!!");
                if (mSubScreenCallback != null) {
                    LogUtil.i(TAG, "mSubScreenCallback.onFail:topTaskInfo == null");
                    mSubScreenCallback.onFail("topTaskInfo == null", mCurrentPackage);
                }
                return;
            }
            if (!MiracastVirtualDisplayManager.getInstance()
                    .createVirtualDisplay(DrariRoApplication.getSharedAppContext())) {
                if (mSubScreenCallback != null) {
                    LogUtil.i(TAG, "mSubScreenCallback.onFail:createVirtualDisplay failed");
                    mSubScreenCallback.onFail("createVirtualDisplay failed", mCurrentPackage);
                }
                return;
            }
            MiracastVirtualDisplayManager.getInstance().setCallback(virtualDisplayId -> {
                startMiracastSubScreen(topTaskInfo, virtualDisplayId);
            });
        }
    }

    public void onVirtualDisplayReady(int mirrorType, int virtualDisplayId) {
        // The type and the released flag are updated whatever the mirror state is; the move or
        // cover that follows happens only under VIRTUAL_ANYWAY and on API level 29 or higher.
        mMirrorType = mirrorType;
        mIsVirtualDisplayReleased = false;
        LogUtil.i(TAG, "onVirtualDisplayReady mirrorType = %d displayId = %d", mirrorType, virtualDisplayId);
        if (mMirrorState == MirrorState.VIRTUAL_ANYWAY) {
            // For LE_LINK the ZenleRen mirror option is turned on before anything is moved;
            // resumeMirror turns it off again.
            if (mirrorType == MirrorType.LE_LINK) {
                ZenleRenController.getInstance().setMirrorOption(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RootTaskInfo topTaskInfo = SystemUtils2.getTopTaskInfo(Display.DEFAULT_DISPLAY);
                if (null != topTaskInfo) {
                    ComponentName componentName = topTaskInfo.topActivity;
                    String runningPackage = null;
                    if (null != componentName) {
                        runningPackage = componentName.getPackageName();
                    }
                    if (SubScreenApps.isSubScreenApp(runningPackage)) {
                        startSubScreenActivity(DrariRoApplication.getSharedAppContext(),
                                topTaskInfo,
                                virtualDisplayId);
                    } else {
                        LogUtil.i(TAG, "onVirtualDisplayReady no supportSubScreen package:" + runningPackage);
                        showCoverUI(DrariRoApplication.getSharedAppContext(), virtualDisplayId);
                    }
                } else {
                    LogUtil.e(TAG, "onVirtualDisplayReady topTaskInfo == null!!!");
                    if (mSubScreenCallback != null) {
                        LogUtil.i(TAG, "mSubScreenCallback.onFail:topTaskInfo == null");
                        mSubScreenCallback.onFail("topTaskInfo == null", mCurrentPackage);
                    }
                }
            }
        }
    }

    public void onStopping() {
        // Removes the cover and sends any moved task back, with onStop, like the first half of
        // unInit; the listener and observer stay registered.
        LogUtil.i(TAG, "onStopping");
        if (mIsScreenCovering) {
            LogUtil.i(TAG, "onStopping release cover ui");
            removeCoverUI();
        }
        if (mSubScreenDisplayId > 0 && mSubScreenTaskId > 0 && mIsSubScreening) {
            if (SystemUtils2.isMoveToBottomSupported()) {
                SystemUtils2.moveRootTaskToDisplayToBottom(mSubScreenTaskId, Display.DEFAULT_DISPLAY);

            }
            if (mSubScreenCallback != null) {
                mSubScreenCallback.onStop();

            }
            mSubScreenDisplayId = 0;
            mSubScreenTaskId = 0;
        }

    }

    public void onVirtualDisplayDestroy(int mirrorType) {
        // Marks the display released so that isSubScreenSupported refuses every package until
        // onVirtualDisplayReady, then tells the listener that the current package is disabled.
        LogUtil.i(TAG, "onVirtualDisplayDestroy mirrorType = " + mirrorType);
        mIsVirtualDisplayReleased = true;
        if (mIsScreenCovering) {
            removeCoverUI();
        }
        if (isCasting() && mEnableListener != null) {
            LogUtil.e(TAG, "casting now but virtualDisplay destroy no support subScreen");
            mEnableListener.onSubScreenEnable(mCurrentPackage, false);
        }
    }

    public void resumeMirror() {
        // Does nothing unless a session is active. With a moved task, it sends the task back,
        // either to the bottom of the default display or by removing it when moving is not
        // supported, then restores the backend and sends onStop. With only a cover, removeCoverUI
        // sends its own onStop, and Miracast mirroring is resumed afterwards.
        LogUtil.i(TAG, "start resumeMirror");
        if (mIsSubScreening) {
            if (mMirrorType == MirrorType.LE_LINK) {
                // Undoes the mirror option that onVirtualDisplayReady set for LE_LINK.
                ZenleRenController.getInstance().setMirrorOption(false);
            }

            if (mSubScreenDisplayId > 0 && mSubScreenTaskId > 0) {
                LogUtil.i(TAG, "start resumeMirror lastTaskId = " + mSubScreenTaskId);
                if (SystemUtils2.isMoveToBottomSupported()) {
                    LogUtil.i(TAG, "start moveRootTaskToDisplayToBottom");
                    SystemUtils2.moveRootTaskToDisplayToBottom(mSubScreenTaskId,
                            Display.DEFAULT_DISPLAY);
                } else {
                    LogUtil.i(TAG, "start removeTask");
                    SystemUtils2.removeTask(mSubScreenTaskId);
                }

                // State is cleared before the backend calls and onStop, so code reacting to onStop
                // sees no active session.
                mIsSubScreening = false;
                mSubScreenDisplayId = 0;
                mSubScreenTaskId = 0;

                if (mMirrorType == MirrorType.MIRACAST) {
                    MiracastVirtualDisplayManager.getInstance().resumeMirror();
                }

                if (mMirrorType == MirrorType.MI_PLAY) {
                    MelmeZaAdmin.getInstance().updateMirrorMode(0);
                }

                if (mSubScreenCallback != null) {
                    mSubScreenCallback.onStop();

                }
            } else {
                if (mIsScreenCovering) {
                    removeCoverUI();
                    if (mMirrorType == MirrorType.MIRACAST) {
                        MiracastVirtualDisplayManager.getInstance().resumeMirror();
                    }
                }
            }

        }
    }

    private void removeCoverUI() {
        // Exceptions are logged and not rethrown, so teardown paths go on even if this step fails.
        try {
            LogUtil.i(TAG, "removeCoverUI mIsScreenCovering = " + mIsScreenCovering);
            if (mIsScreenCovering) {
                // The cover task is moved only when its id is known and the type is not HDMI;
                // otherwise only SubScreenCoverActivity.release is called.
                if (SystemUtils2.isMoveToBottomSupported() && mCoverTaskId > 0 && mMirrorType != MirrorType.HDMI) {
                    LogUtil.i(TAG, "removeCoverUI moveRootTaskToDisplayToBottom");
                    SystemUtils2.moveRootTaskToDisplayToBottom(
                            mCoverTaskId,
                            Display.DEFAULT_DISPLAY);
                }

                SubScreenCoverActivity.release();

                mIsScreenCovering = false;
                mCoverTaskId = 0;

                // Sets back the mode that showCoverUI set to 1 for MI_PLAY.
                if (mMirrorType == MirrorType.MI_PLAY) {
                    MelmeZaAdmin.getInstance().updateMirrorMode(0);
                }

                if (mSubScreenCallback != null) {
                    mSubScreenCallback.onStop();

                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "removeCoverUI error", e);
        }
    }

    private void showCoverUI(Context context, int virtualDisplayId) {
        // Sends onSuccess(null, true) right after the launch request, before the cover task is
        // known; its id is looked up 50 ms later.
        LogUtil.i(TAG, "start showCoverUI");
        // Returns without any callback when a cover is already showing.
        if (mIsScreenCovering) {
            LogUtil.e(TAG, "showCoverUI now, no need repeat show CoverUI");
            return;
        }
        mIsScreenCovering = true;
        // Also marks a session as active, so resumeMirror and a new top task will remove this
        // cover.
        mIsSubScreening = true;

        if (mMirrorType == MirrorType.MI_PLAY) {
            MelmeZaAdmin.getInstance().updateMirrorMode(1);
        }

        SystemUtils2.startActivityOnDisplay(context,
                new ComponentName(context.getPackageName(),
                        "com.drariro.ui.activity.SubScreenCoverActivity"),
                virtualDisplayId,
                true);
        if (mSubScreenCallback != null) {
            LogUtil.i(TAG, "mSubScreenCallback callback onSuccess:true");
            mSubScreenCallback.onSuccess(null, true);
        }

        // 稍后再查询封面所在的 task
        mHandler.postDelayed(() -> {
            updateCoverTaskId(virtualDisplayId);
        }, 50);
    }

    private void updateCoverTaskId(int virtualDisplayId) {
        // Stores the id only if the top task of that display is the cover activity; otherwise
        // mCoverTaskId stays 0, so removeCoverUI skips the move and onTaskRemoved never matches
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RootTaskInfo topTaskInfoOnDisplay = SystemUtils2.getTopTaskInfoOnDisplay(
                    virtualDisplayId, false);
            if (null != topTaskInfoOnDisplay && topTaskInfoOnDisplay.topActivity != null) {
                String className = topTaskInfoOnDisplay.topActivity.getClassName();
                LogUtil.i(TAG, "cover className:" + className);
                if (SubScreenCoverActivity.class.getName().equals(className)) {
                    mCoverTaskId = topTaskInfoOnDisplay.taskId;
                }
            } else {
                LogUtil.e(TAG, "showCoverUI topTaskInfo or topActivity == null");
            }
        }
    }

    private void startSubScreenActivity(Context context, RootTaskInfo topTaskInfo, int virtualDisplayId) {
        // An open cover is removed first; that sends onStop, so a caller can see onStop and then,
        // 50 ms later, onSuccess for the moved app.
        if (mIsScreenCovering) {
            removeCoverUI();
        }
        // The ids and flag are recorded as soon as the move is requested; checkSubScreenResult
        // later decides whether the move worked.
        SystemUtils2.moveRootTaskToDisplay(topTaskInfo.taskId, virtualDisplayId);
        mSubScreenTaskId = topTaskInfo.taskId;
        mSubScreenDisplayId = virtualDisplayId;
        mIsSubScreening = true;
        LogUtil.i(TAG, "startSubScreenActivity displayId = %d,taskId = %d", mSubScreenDisplayId, mSubScreenTaskId);
        // 稍后检查 task 是否已离开主屏
        mHandler.postDelayed(() -> {
            checkSubScreenResult(topTaskInfo);
        }, 50);
    }

    private void checkSubScreenResult(RootTaskInfo topTaskInfo) {
        // Success means the default display's top task is no longer the moved one. Example: task
        // 12 was moved; if the top task is 7 after 50 ms, onSuccess is sent with the package of
        // the captured activity and false; if it is still 12, onFail is sent. Below API level 29
        // no callback is sent.
        if (isCasting()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RootTaskInfo taskInfo = SystemUtils2.getTopTaskInfo(Display.DEFAULT_DISPLAY);
                if (null == taskInfo) {
                    LogUtil.e(TAG, "get null topTaskInfo!!!");
                    if (mSubScreenCallback != null) {
                        LogUtil.i(TAG, "mSubScreenCallback callback onFail:get null topTaskInfo");
                        mSubScreenCallback.onFail("get null topTaskInfo", mCurrentPackage);
                    }
                    return;
                }

                if (taskInfo.taskId != mSubScreenTaskId) {
                    if (mSubScreenCallback != null) {
                        LogUtil.i(TAG, "mSubScreenCallback callback onSuccess:false");
                        // The package comes from the task info captured before the move, not from
                        // mCurrentPackage.
                        ComponentName componentName = topTaskInfo.topActivity;
                        String runningPackage = null;
                        if (null != componentName) {
                            runningPackage = componentName.getPackageName();
                        }

                        // For MI_PLAY the mode is set to 1 only after the move is confirmed; every
                        // ending path sets it back to 0.
                        if (mMirrorType == MirrorType.MI_PLAY) {
                            MelmeZaAdmin.getInstance().updateMirrorMode(1);
                        }
                        mSubScreenCallback.onSuccess(runningPackage, false);
                    }
                } else {
                    if (mSubScreenCallback != null) {
                        LogUtil.i(TAG, "mSubScreenCallback callback onFail:start subScreen failed");
                        mSubScreenCallback.onFail("start subScreen failed", mCurrentPackage);
                    }
                }
            }
        } else {
            if (mSubScreenCallback != null) {
                LogUtil.i(TAG, "mSubScreenCallback callback onFail:no casting,can not subScreen");
                mSubScreenCallback.onFail("no casting,can not subScreen", mCurrentPackage);
            }
        }
    }

    /**
     * 获取连接的设备.可能是有线设备, 也可能是投屏设备
     */
    public DeviceWrap getConnectedDevice() {
        // Under HDMI the wired manager supplies the device; under every other type the cast
        // manager supplies it, so the result depends on the current mMirrorType.
        return mMirrorType == MirrorType.HDMI ? WiredScreenManager.getInstance().getCastDevice()
                : MirrorCastManager.getInstance().getCurrentDeviceInfo();
    }

    /**
     * 是否正在投屏
     */
    public boolean isCasting() {
        // Uses the same split as getConnectedDevice, so changing mMirrorType changes which
        // connection decides.
        return mMirrorType == MirrorType.HDMI ? WiredScreenManager.getInstance().isCasting()
                : MirrorCastManager.getInstance().isCasting();
    }

    public boolean isCoverShowing() {
        return mIsScreenCovering;
    }

    public boolean isVirtualDisplayReleased() {
        return mIsVirtualDisplayReleased;
    }

    /**
     * The holder class is loaded on the first call, so the constructor, and its "mirror_switch"
     * write, runs then and only once.
     */
    public static SubScreenManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Distinct bit values; the shown code compares them only with == and !=.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MirrorType {
        int MI_PLAY = 1;
        int LE_LINK = 2;
        int MIRACAST = 4;
        int HDMI = 8;
    }

    /**
     * Only VIRTUAL_ANYWAY changes behaviour here; under it unlisted apps get the cover, and under
     * the other values they get onFail or nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MirrorState {
        int MIRROR = 1;
        int VIRTUAL = 2;
        int VIRTUAL_ANYWAY = 4;
    }

    /**
     * Only MIRROR_FAIL changes what unInit does, by adding an onFail under VIRTUAL_ANYWAY.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DestroyReason {
        int USER_CANCEL = 1;
        int MIRROR_FAIL = 2;
        int MIRROR_STOP = 4;
        int WIRED_REMOVE = 8;
    }

    private abstract static class SingletonHolder {
        private static final SubScreenManager instance = new SubScreenManager();

        static SubScreenManager getInstance() {
            return instance;
        }
    }


    /**
     * onSuccess carries the moved app's package with false, or null with true for the cover;
     * onStop follows whenever a moved task or cover goes away.
     */
    public interface SubScreenCallback {
        void onSuccess(String runningPackage, boolean showCover);

        void onFail(String message, String runningPackage);

        void onStop();
    }

    /**
     * enable is false whenever isSubScreenSupported refuses the package or the virtual display has
     * been destroyed.
     */
    public interface SubScreenEnableListener {
        void onSubScreenEnable(String runningPackage, boolean enable);
    }
}
