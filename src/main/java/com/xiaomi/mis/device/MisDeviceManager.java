/*
 * Client-side connector to a remote device service: it binds to one fixed component, wraps the
 * binder as IDeviceManager and forwards subscribe, publish, channel and property calls through it.
 * init or initForUser must run first; it keeps the application context, registers a launch
 * broadcast receiver that triggers binding, starts a private HandlerThread, binds and creates the
 * publish controller. Listener callbacks from the service and the connection are re-posted to that
 * handler thread, which also runs delayed rebinds, drains queued publishes and expires them.
 * deviceManager and serviceBinder are shared across threads under lock, while pendingTasks uses
 * its own monitor.
 */
package com.xiaomi.mis.device;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import com.miui.circulate.log.Logger2;
import util.BundleUtil;

public class MisDeviceManager {

  private static final String PACKAGE_NAME_WITH_CLASS_NAME = "com.xiaomi.mis/com.xiaomi.mis.proxy.ProxyService";
  private static final String TAG = "MisDevice";
  /**
   * Handler message codes: a delayed rebind, draining one queued publish, and expiring one queued
   * publish whose obj is the task.
   */
  private static final int MSG_BIND_SERVICE = 1;
  private static final int MSG_EXECUTE_TASK = 2;
  private static final int MSG_TIMEOUT_TASK = 3;
  /**
   * A queued publish still waiting after 60000 ms is removed and its callback gets a failure.
   */
  private static final long PUBLISH_TIMEOUT = 60000;
  /**
   * After a queued task runs the next is tried 5000 ms later; a backlog of three runs at 0, 5 and
   * 10 seconds, and the check at 15 seconds finds the queue empty and stops.
   */
  private static final long EXECUTE_TIME_INTERVAL = 5000;
  private String packageName;
  private ManagerHandler handler;
  private Context context;
  private MisProxyConnectListener connectionListener;
  private MisDeviceListener deviceListener;
  private HandlerThread handlerThread;
  private DevicePublishController publishController;

  /**
   * Raw binder kept for linkToDeath; set and cleared together with deviceManager under lock.
   */
  private IBinder serviceBinder;

  /**
   * When true, binding targets the current user and binder death schedules an automatic rebind.
   */
  private boolean bindAsUser;

  private final Object lock = new Object();
  /**
   * Null means not connected; isServiceConnected and every remote call read it under lock.
   */
  private IDeviceManager deviceManager = null;
  /**
   * FIFO of publishSpec calls made while disconnected; guarded by its own monitor, not by lock.
   */
  private final LinkedList<PublishSpecTask> pendingTasks = new LinkedList<>();

  /**
   * Private so that the only instance comes from getInstance.
   */
  private MisDeviceManager() {
    deviceListener = null;
    bindAsUser = false;
  }

  /**
   * client 建立连接回调
   */
  private final ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Logger2.info(TAG, "onServiceConnected");
      synchronized (lock) {
        // Both fields are set in one locked block so other threads never see the wrapper without
        // its binder.
        deviceManager = IDeviceManager.Stub.asInterface(service);
        serviceBinder = service;
      }
      // registerListener needs the binder fields just set above; a failure here only logs, or
      // schedules a rebind for a dead object.
      registerListener(deviceListenerStub);
      // Handler and listener are read once into locals because unInit may null the fields on
      // another thread.
      Handler inner = handler;
      MisProxyConnectListener logger = connectionListener;
      if (inner != null) {
        // Queued before the post below, so on the same handler the first pending publish runs
        // before the listener hears onServiceConnected.
        inner.sendEmptyMessage(MSG_EXECUTE_TASK);
        if (logger != null) {
          inner.post(() -> logger.onServiceConnected());
        }
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Logger2.info(TAG, "onServiceDisconnected");
      // Clearing the binder makes later publishSpec calls queue again instead of calling a dead
      // service.
      synchronized (lock) {
        deviceManager = null;
        serviceBinder = null;
      }
      MisProxyConnectListener service = connectionListener;
      Handler inner = handler;
      if (service != null && inner != null) {
        inner.post(() -> service.onServiceDisconnected());
      }
    }
  };

  /**
   * Registers the listener stub under this package name and links binder death; must run while
   * deviceManager and serviceBinder are set.
   */
  private void registerListener(IDeviceListener stub) {
    synchronized (lock) {
      try {
        deviceManager.registerIDeviceListener(stub, packageName);
        serviceBinder.linkToDeath(deathRecipient, 0);
      } catch (RemoteException e) {
        handleRemoteException(e);
      }
    }
  }

  /**
   * client 断开连接函数
   */
  private void unbindService() {
    if (context == null) {
      Logger2.warn(TAG, "mContext is null!");
      return;
    }
    try {
      // Unbinding when not bound throws; that is caught and logged at debug level.
      context.unbindService(serviceConnection);
    } catch (Exception e) {
      Logger2.debug(TAG, "unbind failed, "+e.getMessage());
    }
    deviceManager = null;
  }

  /**
   * client 建立连接函数
   */
  private void bindService() {
    if (context == null) {
      Logger2.warn(TAG, "mContext is null!");
      return;
    }
    try {
      Intent intent = new Intent();
      // Parses the fixed package/class string into the target component.
      ComponentName service = ComponentName.unflattenFromString(PACKAGE_NAME_WITH_CLASS_NAME);
      if (service == null) {
        Logger2.error(TAG, "bindService component is null");
        return;
      }
      intent.setComponent(service);
      intent.setAction("device_action");
      // With bindAsUser on API 30 or later the bind goes to the handle derived from
      // getCurrentUserId; below 30 nothing is bound and only an error is logged.
      if (bindAsUser) {
        // 绑定指定用户进程
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 30) {
          int userId = getCurrentUserId(context);
          Logger2.info(TAG, "bindServiceAsUser uid:" + userId);
          context.bindServiceAsUser(intent, serviceConnection, Context.BIND_AUTO_CREATE, UserHandle.getUserHandleForUid(userId));
        } else {
          Logger2.error(TAG, "bindServiceAsUser  sdk version error" + sdk);
        }
      } else {
        Logger2.info(TAG, "bindService");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
      }
      Logger2.info(TAG, "bindService client : " + context.getPackageName() + ",server : " + service.getPackageName());
    } catch (Exception e) {
      // Any bind failure is only logged, leaving the client unbound until the next bind trigger.
      Logger2.error(TAG, "bindService error:" + e.getMessage());
    }
  }

  /**
   * client binder death监听函数 当连接意外断开时，主动检测所持有的binder是否已经被销毁
   */
  private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
    @Override
    public void binderDied() {
      Logger2.info(TAG, "binderDied");
      Handler inner = handler;
      MisProxyConnectListener logger = connectionListener;
      if (inner != null && logger != null) {
        inner.post(() -> logger.onBinderDied());
      }
      IDeviceManager current;
      synchronized (lock) {
        current = deviceManager;
      }
      // Unlinks only if the wrapper is still set; onServiceDisconnected may already have cleared
      // it.
      if (current != null) {
        current.asBinder().unlinkToDeath(this, 0);
      }
      // Without bindAsUser no rebind is scheduled here; a new bind then comes from the launch
      // broadcast or a DeadObjectException.
      if (bindAsUser) {
        scheduleBindService();
      }
    }
  };

  private void scheduleBindService() {
    Logger2.info(TAG, "bindServiceDelayed");
    Handler inner = handler;
    if (inner != null) {
      // Removing any pending rebind first collapses repeated triggers into one bind 3000 ms after
      // the last.
      inner.removeMessages(MSG_BIND_SERVICE);
      inner.sendEmptyMessageDelayed(MSG_BIND_SERVICE, 3000);
    }
  }

  private void handleRemoteException(RemoteException e) {
    // Only a dead remote process leads to a rebind; other remote errors are ignored.
    if (e instanceof DeadObjectException) {
      scheduleBindService();
    }
  }

  private final IDeviceListener deviceListenerStub = new IDeviceListener.Stub() {

    @Override
    public void onDeviceChanged(String deviceJson) throws RemoteException {
      Logger2.debug(TAG, "onDeviceChanged");
      MisDeviceListener uiListener = deviceListener;
      if (uiListener == null) {
        Logger2.debug(TAG, "IDeviceManager onDeviceChanged listener is null");
        return;
      }
      Handler uiHandler = handler;
      if (uiHandler != null) {
        uiHandler.post(() -> uiListener.onDeviceChanged(deviceJson));
      }
    }

    @Override
    public void reportSpec(String spec) throws RemoteException {
      Logger2.debug(TAG, String.format("reportSpec spec : %s", spec));
      MisDeviceListener uiListener = deviceListener;
      if (uiListener == null) {
        Logger2.debug(TAG, "IDeviceManager reportSpec listener is null");
        return;
      }
      Handler uiHandler = handler;
      if (uiHandler != null) {
        uiHandler.post(() -> uiListener.reportSpec(spec));
      }
    }
  };

  /**
   * Runs at most one queued publish and returns true only when one ran, which tells the handler to
   * poll again; while disconnected the queue is left for the next connection.
   */
  private boolean executePendingTask() {
    if (!isServiceConnected()) {
      Logger2.debug(TAG, "executePendingTask serviceConnected false");
      return false;
    }
    PublishSpecTask task;
    synchronized (pendingTasks) {
      if (pendingTasks.isEmpty()) {
        return false;
      }
      task = pendingTasks.poll();
    }
    if (task == null) {
      return false;
    }
    Logger2.debug(TAG, "executePendingTask task : " + task);
    // publishSpec re-checks the binder, so if it dropped in the meantime the task is queued again
    // with its own timeout.
    publishSpec(
        task.spec,
        task.param,
        task.callback
    );
    return true;
  }

  private final BroadcastReceiver launchReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger2.info(TAG, "onReceive action=" + (intent == null ? "<null intent>" : intent.getAction()));
      // Each broadcast triggers bindService, whether or not a connection already exists.
      bindService();
    }
  };

  // client 建立连接
  public void init(Context context, MisDeviceListener listener, MisProxyConnectListener connectionListener) {
    initForUser(context, listener, connectionListener, false);
  }

  public void initForUser(Context context, MisDeviceListener listener, MisProxyConnectListener connectionListener, boolean bindAsUser) {
    // Stored before the null-context check, so it changes even when init returns early.
    this.bindAsUser = bindAsUser;
    if (context == null) {
      Logger2.error(TAG, "param context is null");
      return;
    }
    boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    Logger2.setDebuggable(debuggable);
    // The first application context is kept; later calls with another context reuse it.
    if (this.context == null) {
      this.context = context.getApplicationContext();
    }
    packageName = this.context.getPackageName();
    deviceListener = listener;
    this.connectionListener = connectionListener;
    // Registered on every call, ahead of the early return below, so a repeated init still reaches
    // this line.
    registerReceiver(this.context);
    // A non-null controller marks a finished init; a second call only refreshes listeners, package
    // name and receiver.
    if (publishController != null) {
      return;
    }
    if (handler == null) {
      handlerThread = new HandlerThread(TAG);
      handlerThread.start();
      Looper looper = handlerThread.getLooper();
      handler = new ManagerHandler(looper, this);
    }
    synchronized (lock) {
      // Skips binding when a connection already exists.
      if (this.deviceManager == null) {
        bindService();
      }
    }
    // The controller reports remote errors back here so a dead service schedules a rebind.
    publishController = new DevicePublishController() {
      @Override
      void onRemoteError(RemoteException e) {
        handleRemoteException(e);
      }
    };
    Logger2.info(TAG, String.format("init finish  name : %s ,code %s", "0.0.21", 21));
  }

  public boolean isServiceConnected() {
    synchronized (lock) {
      return deviceManager != null;
    }
  }

  public void publishSpec(
      String spec, Bundle param,
      SpecListener callback) {
    // A null or empty spec is dropped; the callback is never invoked.
    if (TextUtils.isEmpty(spec)) {
      Logger2.warn(TAG, "publishSpec with null spec");
      return;
    }
    Logger2.debug(TAG, "publishSpec:" + spec);
    final DevicePublishController controller = this.publishController;
    final IDeviceManager binder;
    synchronized (lock) {
      binder = this.deviceManager;
    }
    // Without a binder or controller the call is queued with a 60 s timeout message carrying the
    // task; if there is no handler yet or any more, the task is queued with no timeout.
    if (binder == null || controller == null) {
      PublishSpecTask task = new PublishSpecTask()
          .setSpec(spec)
          .setParam(param)
          .setCallback(callback);
      synchronized (pendingTasks) {
        pendingTasks.add(task);
      }
      Handler handler = this.handler;
      if (handler != null) {
        handler.sendMessageDelayed(
            Message.obtain(handler, MSG_TIMEOUT_TASK, task), PUBLISH_TIMEOUT
        );
        Logger2.debug(TAG, "publishSpec delayed task : " + task.toString());
      }
      return;
    }
    // Publish spec 。
    controller.publishSpec(spec, packageName, param, callback, binder);
  }

  /**
   * 注册 MIS_LAUNCH 广播接收器
   */
  public void registerReceiver(Context context) {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.xiaomi.mis.intent.action.MIS_LAUNCH");
    // Exported so that broadcasts from other apps can reach the receiver.
    context.registerReceiver(launchReceiver, filter, Context.RECEIVER_EXPORTED);
  }

  /**
   * Returns the remote result, or -6 when not connected or when the call throws; param is passed
   * through BundleUtil.withPackageName with this package name.
   */
  public int subscribeDevice(List list, Bundle param) {
    Logger2.debug(TAG, "subscribeDevice");
    IDeviceManager binder;
    synchronized (lock) {
      binder = deviceManager;
    }
    if (binder == null) {
      Logger2.warn(TAG, "subscribeDevice IDeviceManager binder null");
      return -6;
    }
    try {
      return binder.subscribeDevice(list, BundleUtil.withPackageName(param, packageName));
    } catch (Exception e) {
      Logger2.error(TAG, "subscribeDevice error:" + e.getMessage());
      return -6;
    }
  }

  /**
   * Tears down in order: drop the controller, stop the handler and its thread, unlink and
   * unregister from the remote side, then unbind and drop the context.
   */
  public void unInit() {
    publishController = null;
    IDeviceManager manager;
    synchronized (lock) {
      manager = this.deviceManager;
    }
    unregisterReceiver(context);
    if (handler != null) {
      // release clears the weak reference and every pending bind, drain and timeout message, so
      // tasks still in pendingTasks are no longer expired.
      handler.release();
    }
    handler = null;
    if (handlerThread != null) {
      handlerThread.quit();
    }
    handlerThread = null;
    if (manager != null) {
      try {
        manager.asBinder().unlinkToDeath(deathRecipient, 0);
        manager.unregisterIDeviceListener(deviceListenerStub, packageName);
      } catch (Exception e) {
        Logger2.error(TAG, "unInit error:" + e.getMessage());
      }
    }
    if (context != null) {
      unbindService();
      context = null;
    }
    Logger2.info(TAG, "unInit finish");
  }

  public void unregisterReceiver(Context context) {
    try {
      context.unregisterReceiver(launchReceiver);
    } catch (Exception e) {
      Logger2.warn(TAG, "unregisterReceiver failed " + e.getMessage());
    }
  }

  /**
   * Same contract as subscribeDevice: the remote result, or -6 when not connected or the call
   * throws.
   */
  public int unsubscribeDevice(Bundle param) {
    Logger2.debug(TAG, "unsubscribeDevice");
    IDeviceManager binder;
    synchronized (lock) {
      binder = deviceManager;
    }
    if (binder == null) {
      Logger2.warn(TAG, "unsubscribeDevice IDeviceManager binder null");
      return -6;
    }
    try {
      return binder.unsubscribeDevice(BundleUtil.withPackageName(param, packageName));
    } catch (Exception e) {
      Logger2.error(TAG, "unsubscribeDevice error:" + e.getMessage());
      return -6;
    }
  }

  /**
   * Returns -1 when not connected or when init has not created a controller, else the controller's
   * result.
   */
  public int createChannel(ChannelRequest request, Bundle param, ChannelListener callback) {
    Logger2.info(TAG, "createChannel type:" + request.type + " targetLen" + request.target.length());
    IDeviceManager binder;
    synchronized (lock) {
      binder = deviceManager;
    }
    if (binder == null) {
      Logger2.warn(TAG, "getDataAsync IDeviceManager binder null");
      return -1;
    }
    DevicePublishController controller = publishController;
    if (controller == null) {
      Logger2.warn(TAG, "createChannel controller is null");
      return -1;
    }
    return controller.createChannel(request, BundleUtil.withPackageName(param, packageName), callback, binder);
  }

  /**
   * Returns def when not connected or not initialized; otherwise the controller resolves the
   * property with def as fallback.
   */
  public String getDeviceStringProperty(String did, String key, String def) {
    Logger2.info(TAG, "getDeviceIntProperty did:" + did + " key:" + key + " def:" + def);
    final IDeviceManager binder;
    synchronized (lock) {
      binder = deviceManager;
    }
    if (binder == null) {
      Logger2.warn(TAG, "getDeviceIntProperty IDeviceManager binder null");
      return def;
    }
    DevicePublishController controller = publishController;
    if (controller == null) {
      Logger2.warn(TAG, "otaInstall controller is null");
      return def;
    }
    return controller.getDeviceStringOrDefault(did, key, def, BundleUtil.withPackageName(null, packageName), binder);
  }

  private static void notifyPublishFailed(SpecListener callback) {
    callback.onPublishSpecRsp(-1, null);
  }

  /**
   * Delivers onPublishSpecRsp(-1, null) on the handler thread; with no callback or no handler
   * nothing is delivered.
   */
  private void postFailure(SpecListener callback, int code, String desc) {
    if (callback == null) {
      return;
    }
    Handler inner = handler;
    if (inner != null) {
      inner.post(() -> notifyPublishFailed(callback));
    }
  }

  private void handlePublishTimeout(PublishSpecTask task) {
    boolean isRemoved = false;
    synchronized (pendingTasks) {
      // A task already polled for execution is no longer in the list, so its later timeout reports
      // nothing.
      isRemoved = pendingTasks.remove(task);
    }
    Logger2.debug(TAG, "handlePublishTimeout isRemoved : " + isRemoved);
    if (isRemoved) {
      postFailure(task.callback, 0, "Wait ProxyService timeout");
    }
  }

  /**
   * Calls ActivityManager.getCurrentUser by reflection and scales it by 100000, the per-user uid
   * range, so user 10 gives 1000000, which UserHandle.getUserHandleForUid maps back to user 10; if
   * the service or the call is unavailable it returns -10000.
   */
  private int getCurrentUserId(Context context) {
    ActivityManager activity = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (activity != null) {
      try {
        Method getCurrentUser = activity.getClass().getMethod("getCurrentUser");
        Object result = getCurrentUser.invoke(activity);
        if (result != null) {
          return (int) result * 100000;
        }
      } catch (Exception e) {
        Logger2.error(TAG, "get user id fail:", e);
      }
    }
    return -10000;
  }


  private static class ManagerHandler extends Handler {

    /**
     * Weak so pending messages do not keep the manager reachable; once cleared or collected,
     * messages are ignored.
     */
    final WeakReference managerRef;

    ManagerHandler(Looper looper, MisDeviceManager ref) {
      super(looper);
      this.managerRef = new WeakReference(ref);
    }

    public void release() {
      managerRef.clear();
      removeMessages(MSG_BIND_SERVICE);
      removeMessages(MSG_EXECUTE_TASK);
      removeMessages(MSG_TIMEOUT_TASK);
    }

    @Override
    public void handleMessage(Message msg) {
      MisDeviceManager manager = (MisDeviceManager)managerRef.get();
      if (manager == null) {
        return;
      }
      switch (msg.what) {
        case MSG_BIND_SERVICE:
          manager.bindService();
          break;
        case MSG_EXECUTE_TASK:
          // Keeps polling every 5 s while tasks run; the first false result ends the loop until
          // the next connection restarts it.
          boolean isExecuted = manager.executePendingTask();
          if (isExecuted) {
            sendEmptyMessageDelayed(MSG_EXECUTE_TASK, EXECUTE_TIME_INTERVAL);
          }
          break;
        case MSG_TIMEOUT_TASK:
          // Only messages whose obj is a PublishSpecTask are expired; others are ignored.
          if (msg.obj instanceof PublishSpecTask) {
            manager.handlePublishTimeout((PublishSpecTask) msg.obj);
          }
          break;
        default:
          super.handleMessage(msg);
      }
    }
  }

  /**
   * Holder idiom: class initialization creates INSTANCE once, on the first getInstance call.
   */
  private static abstract class InstanceHolder {
    private static final MisDeviceManager INSTANCE = new MisDeviceManager();
  }

  public static MisDeviceManager getInstance() {
    return InstanceHolder.INSTANCE;
  }
}
