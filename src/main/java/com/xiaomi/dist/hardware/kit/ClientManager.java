/*
 * Hands out one hardware client per DHType from a process-wide singleton, and all of those clients
 * share one ServiceExecutor bound to the distributed hardware service. On the first acquire, the
 * manager looks for a service package whose component has the expected class name and comes from
 * this app or a system app, then builds the executor. If no such package exists, it returns a
 * DefaultClient that answers every call locally with an error or an empty result. Binder death is
 * passed on to every stored client. Release removes a listener, waits for the client's own
 * release, and tears down the shared executor after the last client is gone.
 */
package com.xiaomi.dist.hardware.kit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.hardware.IDistributeHardwareService;
import com.xiaomi.dist.hardware.IHardwareAddRemoveListener;
import com.xiaomi.dist.hardware.IHardwareAssociationListener;
import com.xiaomi.dist.hardware.IHardwareStateChangeListener;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.data.MediumFilterPolicy;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.dist.utils.ServiceExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * A client manager , who can manage all {@link DistributedHardwareClient}
 *
 * @see DistributedHardwareClient
 */
public final class ClientManager implements IBinder.DeathRecipient {

  private static final String TAG = "ClientManager";

  /**
   * Volatile so that the unsynchronized first null check in getInstance sees a fully constructed
   * instance.
   */
  private static volatile ClientManager sClientManager;

  /**
   * Keeping the application context stops the process-wide singleton from holding a shorter-lived
   * context such as an Activity.
   */
  private ClientManager(@NonNull Context context) {
    // 使用上下文对象的 Application Context
    this.mContext = context.getApplicationContext();
  }

  /**
   * Double-checked locking: only the first caller's context is kept, and later callers' contexts
   * are used just for the null check.
   */
  public static ClientManager getInstance(@NonNull Context context) {
    Objects.requireNonNull(context);
    if (sClientManager == null) {
      synchronized (ClientManager.class) {
        if (sClientManager == null) {
          sClientManager = new ClientManager(context);
        }
      }
    }
    return sClientManager;
  }

  /**
   * Fallback for when no service package resolves. Each callback method logs and reports error
   * code 0 through onError, and each query returns a future that is already complete (false or an
   * empty list), so get() never blocks.
   */
  public final static class DefaultClient implements DistributedHardwareClient {

    private DefaultClient() {
    }

    public void logNotFound() {
      Log.i(TAG, "not found distributed hardware service");
    }

    @Override
    public void addHardware(@NonNull HardwareInfo hardwareInfo,
        @NonNull HardwareAddRemoveListener listener) {
      logNotFound();
      listener.onError(0, "not found distributed hardware service");
    }

    @Override
    public void removeHardware(@NonNull HardwareInfo hardwareInfo,
        @NonNull HardwareAddRemoveListener listener) {
      logNotFound();
      listener.onError(0, "not found distributed hardware service");
    }

    @Override
    public void associate(@NonNull HardwareInfo hardwareInfo,
        @NonNull AssociationListener listener, int remoteDHType) {
      logNotFound();
      listener.onError(0, "not found distributed hardware service");
    }

    @Override
    public void disassociate(@NonNull AssociationInfo associationInfo,
        @NonNull AssociationListener listener) {
      logNotFound();
      listener.onError(0, "not found distributed hardware service");
    }

    @Override
    public void disassociate(@NonNull HardwareInfo hardwareInfo,
        @NonNull AssociationListener listener) {
      logNotFound();
      listener.onError(0, "not found distributed hardware service");
    }

    @Override
    public void reassociate(@NonNull AssociationInfo associationInfo,
        @NonNull AssociationListener listener,
        int remoteDHType) {
      logNotFound();
      listener.onError(0, "not found distributed hardware service");
    }

    @NonNull
    @Override
    public Future<Boolean> checkPermission(@NonNull AssociationInfo associationInfo) {
      logNotFound();
      final CompletableFuture<Boolean> completableFuture = new CompletableFuture<>();
      completableFuture.complete(false);
      return completableFuture;
    }


    @NonNull
    @Override
    public Future<List<AssociationInfo>> getAssociations() {
      logNotFound();
      CompletableFuture<List<AssociationInfo>> future = new CompletableFuture<>();
      future.complete(new ArrayList<>());
      return future;

    }

    @Override
    public Future<List<HardwareInfo>> getLocalHardwares() {
      logNotFound();
      CompletableFuture<List<HardwareInfo>> future = new CompletableFuture<>();
      future.complete(new ArrayList<>());
      return future;

    }

    @NonNull
    @Override
    public Future<List<HardwareInfo>> getRemoteHardwares() {
      logNotFound();
      CompletableFuture<List<HardwareInfo>> future = new CompletableFuture<>();
      future.complete(new ArrayList<>());
      return future;
    }

  }

  /**
   * Application context used for the package query and for building the ServiceExecutor.
   */
  @NonNull
  private final Context mContext;

  /**
   * Null until the first client is created, and set back to null when the last client is released;
   * holds at most one client per DHType, because acquire returns a stored match before creating
   * anything.
   */
  @Nullable
  private List<DistributedHardwareClient> mClients;


  /**
   * Stays null when no service package was found, and that null is what makes acquire return a
   * DefaultClient.
   */
  @Nullable
  private ServiceExecutor<IDistributeHardwareService> mServiceExecutor;

  /**
   * Uses MediumFilterPolicy.NEAR_ONLY; both overloads lock the manager, and the nested call
   * reenters the same monitor.
   */
  public synchronized DistributedHardwareClient acquireDistributedHardwareClient(
      @NonNull DHType dhType,
      @NonNull HardwareStateChangeListener listener) {
    return acquireDistributedHardwareClient(dhType, MediumFilterPolicy.NEAR_ONLY, listener);
  }

  /**
   * Returns the stored client for dhType if there is one; otherwise it creates a client on the
   * shared executor, or returns a DefaultClient when no service package resolves.
   */
  public synchronized DistributedHardwareClient acquireDistributedHardwareClient(
      @NonNull DHType dhType,
      @NonNull MediumFilterPolicy filterPolicy,
      @NonNull HardwareStateChangeListener listener) {
    Objects.requireNonNull(dhType);
    Objects.requireNonNull(filterPolicy);
    Objects.requireNonNull(listener);

    // 如果已经存在指定类型的客户端，则直接返回
    if (mClients != null) {
      for (DistributedHardwareClient client : mClients) {

        // The cast relies on mClients holding only DistributedHardwareClientImpl instances, which
        // is the only type added below. A match is returned with the new listener added, and the
        // filterPolicy passed in this call is ignored.
        if (((DistributedHardwareClientImpl) client).dhType == dhType) {
          Log.w(TAG, "DistributedHardwareClient already exist,dhType:" + dhType);
          ((DistributedHardwareClientImpl) client).addStateChangeListener(listener);
          return client;
        }
      }
    }

    // 如果 ServiceExecutor 为空则初始化服务执行器
    if (mServiceExecutor == null) {
      // The lookup runs only while no executor exists, so it happens on the first acquire and
      // again after a full release.
      String servicePackageName = pickValidServiceSupplier(mContext);
      Log.i(TAG, "servicePackageName= " + servicePackageName);
      // 检查包名是否有效
      if (!TextUtils.isEmpty(servicePackageName)) {
        // 创建意图对象并设置服务包名和类名
        Intent intent = new Intent();
        // Binding by explicit package and class name targets exactly the component that
        // pickValidServiceSupplier accepted.
        intent.setClassName(servicePackageName,
            "com.xiaomi.dist.hardware.service.DistributedHardwareService");
        // 设置默认实现
        if (IDistributeHardwareService.Stub.getDefaultImpl() == null) {
          // Sets the throwing local stub as the Stub's default implementation only if none is set
          // yet. AIDL proxies fall back to the default implementation when the remote side does
          // not handle a transaction.
          IDistributeHardwareService.Stub.setDefaultImpl(mDistributedHardwareService);
        }
        // 创建服务执行器
        mServiceExecutor = new ServiceExecutor<>(mContext, intent, TAG,
            IDistributeHardwareService.Stub::asInterface, this);
      }
    }

    // 如果 ServiceExecutor 不为空，则创建新的客户端并添加到列表中
    if (mServiceExecutor != null) {
      // 如果客户端列表为空，则初始化为一个空的 ArrayList
      if (mClients == null) {
        mClients = new ArrayList<>();
      }
      // 创建一个新的 DistributedHardwareClientImpl 实例，并添加 listener
      DistributedHardwareClientImpl distributedHardwareClient = new DistributedHardwareClientImpl(
          mContext, dhType, filterPolicy, mServiceExecutor);
      distributedHardwareClient.addStateChangeListener(listener);
      // 将新创建的客户端添加到列表中
      mClients.add(distributedHardwareClient);
      // init2 runs after the client is stored and its first listener is attached, while the
      // manager lock is still held.
      distributedHardwareClient.init2();
      return distributedHardwareClient;
    } else {
      // 如果 ServiceExecutor 为空，则返回默认客户端
      return new DefaultClient();
    }
  }

  /**
   * Registered with the ServiceExecutor as its death recipient; relies on every stored client also
   * being an IBinder.DeathRecipient.
   */
  @Override
  public synchronized void binderDied() {
    // mClients is null before the first acquire and after the last release, so there is nothing to
    // notify then.
    if (mClients == null || mClients.isEmpty()) {
      return;
    }
    mClients.forEach(client -> ((IBinder.DeathRecipient) client).binderDied());
  }

  /**
   * The listener is removed at once; the client is unlisted only after its asynchronous release
   * completes with true.
   */
  public synchronized void releaseDistributedHardwareClient(
      @NonNull DistributedHardwareClient client,
      @NonNull HardwareStateChangeListener listener) {
    Objects.requireNonNull(client);
    Objects.requireNonNull(listener);

    // DefaultClient instances are created per call, never stored and hold no connection, so there
    // is nothing to undo.
    if (client instanceof DefaultClient) {
      return;
    }

    // The listener is removed before release runs, whatever release later reports.
    if (mClients != null) {
      ((DistributedHardwareClientImpl) client).stateChangeListener.listeners.remove(listener);
    }
    ((DistributedHardwareClientImpl) client).release().thenAccept((b) -> {
      // A false result keeps the client in the list and the executor bound.
      if (!b) {
        return;
      }
      // The callback can run on another thread after this method has returned, so the manager lock
      // is taken again here.
      synchronized (this) {
        if (mClients != null) {
          mClients.remove(client);
        }
        // Example: with clients for two DHTypes, releasing the first leaves one in the list and
        // keeps the executor; releasing the second empties the list, so the executor is released
        // and both fields reset to null, and the next acquire resolves and binds again.
        if (mClients != null && mClients.isEmpty() && mServiceExecutor != null) {
          Log.d(TAG, "mServiceExecutor.release()");
          mServiceExecutor.release();
          mClients = null;
          mServiceExecutor = null;
        }
      }

    });

  }

  /**
   * Local stub used as the AIDL default implementation; every method, asBinder included, throws
   * UnsupportedOperationException.
   */
  private final IDistributeHardwareService mDistributedHardwareService = new IDistributeHardwareService.Stub() {

    @Override
    public int getServiceVersion(String pkgName) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public int init(int dhType, int policy, IHardwareStateChangeListener listener)
        throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public int initV2(int dhType, int policy, int serviceVersion,
        IHardwareStateChangeListener listener)
        throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public void release(int dhType) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public void addHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener listener)
        throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public void removeHardware(HardwareInfo hardwareInfo, IHardwareAddRemoveListener listener)
        throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public IBinder asBinder() {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public void associate(HardwareInfo hardwareInfo, IHardwareAssociationListener listener,
        int remoteType) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public void disassociateByAssociation(AssociationInfo associationInfo,
        IHardwareAssociationListener listener) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public void disassociateByHardware(HardwareInfo hardwareInfo,
        IHardwareAssociationListener listener) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public void reassociate(AssociationInfo associationInfo, IHardwareAssociationListener listener,
        int remoteType) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public boolean checkPermission(AssociationInfo associationInfo) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public List<AssociationInfo> getAssociations(int dhType) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public List<HardwareInfo> getLocalHardwares(int dhType) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public List<HardwareInfo> getRemoteHardwaresV2(int dhType, int remoteType)
        throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }

    @Override
    public List<HardwareInfo> getRemoteHardwares(int dhType) throws RemoteException {
      throw new UnsupportedOperationException("not found such method");
    }
  };

  /**
   * 选择一个有效的服务提供者包名。
   * 该方法通过查询意图，找到实现了分布式硬件服务的组件，并返回其包名。
   *
   * @param context 用于访问应用程序资源和、类、服务、内容提供者等应用
   * @return 有效的服务提供者的包名，如果找不到则返回null
   */
  @Nullable
  private static String pickValidServiceSupplier(Context context) {
    // 创建意图，指定要查询的服务
    final Intent itt = new Intent("com.xiaomi.dist.hardware.service.action.HARDWARE_SERVICE");
    // 查询实现了指定服务的组件
    List<ResolveInfo> infos
        = context.getPackageManager()
        .queryIntentServices(itt, 0);
    // 遍历查找结果，寻找实现了分布式硬件服务的组件
    for (ResolveInfo info : infos) {
      // Entries without a serviceInfo, or from an app that is neither this one nor a system app,
      // are skipped. The first entry whose class name matches wins, and its package is returned.
      ServiceInfo serviceInfo = info.serviceInfo;
      // Because && binds tighter than ||, this reads: serviceInfo present and either the same
      // package as this app, or applicationInfo present with FLAG_SYSTEM set.
      if (serviceInfo != null && (context.getPackageName().equals(serviceInfo.packageName)
          || serviceInfo.applicationInfo != null
          && (serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
        // 检查是否是指定的服务
        if (Objects.equals(serviceInfo.name,
            "com.xiaomi.dist.hardware.service.DistributedHardwareService")) {
          // 找到后返回其包名
          return serviceInfo.packageName;
        }
      }
    }
    // 找不到服务提供者
    return null;
  }

}
