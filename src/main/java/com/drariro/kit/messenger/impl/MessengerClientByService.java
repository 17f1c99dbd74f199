/*
 * Binds to a privileged app's messenger service and exchanges byte packets with it through Android
 * Messengers. Bind, register and unregister run as tasks on one single-thread executor, so they
 * happen in the order queued. A successful bind queues registration, which sends the register
 * message and hands PacketClientInitializer a ServiceDataSender. Outgoing data goes through
 * ServiceDataSender.send, which rebinds a dead link and sends on a worker pool with one retry.
 * Replies reach a lazily created HandlerThread whose ResponseHandler passes payloads to
 * PacketClientInitializer.onReceiveData.
 */
package com.drariro.kit.messenger.impl;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.drariro.runtime.StatusCodes;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.base.utils.Logger2;
import com.drariro.kit.messenger.PacketClientInitializer;
import com.xiaomi.dist.utils.PrivilegedPackageManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class MessengerClientByService implements MessengerController {

    private static final String TAG = "MessengerClientByService";
    private static final String STUB_ACTION = "drariro.intent.action.MESSENGER_SERVICE";

    /**
     * Single thread, so bind, register and unregister tasks never overlap and run in submission
     * order; a rebind requested from inside a task queues behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Runs sendWithRetry, so up to three sends can be in flight at once while each caller blocks
     * on its own future.
     */
    private final ExecutorService workers = Executors.newFixedThreadPool(3);

    private ResponseHandler handler;
    private Context context;
    private ServiceConnection connection;
    /**
     * Set by BindConnection on the main thread and read from executor, worker and caller threads,
     * hence volatile; nothing in this class assigns it.
     */
    volatile Messenger messenger;
    private Messenger responseMessenger;
    /**
     * Checked at the start of each bind task; while false, bindMessengerService returns false
     * without binding.
     */
    private boolean enabled = true;

    MessengerClientByService() {
    }

    @Override
    public void restartClient(Context context) {
        // The unregister task is queued before the bind task on the same executor, so it finishes
        // first.
        disableClient(true);
        startClient(context);
    }

    @Override
    public Future startClient(Context application) {
        // Only the first context is kept, as its application context; later arguments are ignored.
        if (context == null) {
            this.context = application.getApplicationContext();
        }
        return executor.submit(this::bindMessengerService);
    }

    @Override
    public void disableClient(boolean enable) {
        // The flag is stored as given before unregistration is queued; bind tasks read it when
        // they run.
        enabled = enable;
        executor.execute(MessengerClientByService.this::unregisterClient);
    }

    private void registerAsync() {
        executor.execute(this::registerClient);
    }

    private void registerClient() {
        try {
            final Messenger local = this.messenger;
            if (local == null) {
                Logger2.warn(TAG, "MessengerClient binder invalid");
                return;
            }

            // 检查地址，如果连接的是老的，需要重连
            if (!local.getBinder().pingBinder()) {
                Logger2.warn(TAG, "init MessengerClient but binder disconnect, retry it");
                // rebind only queues a new bind task, which runs after this one returns;
                // registration then follows from that bind.
                rebind();
                return;
            }

            try {
                // A RemoteException here skips PacketClientInitializer.init, so no sender is
                // installed for this attempt.
                local.send(newMessage(1));
                final DataSender sender = new ServiceDataSender(this);
                final int code = PacketClientInitializer.init(sender);
                Logger2.info(TAG, "register MessengerClient done, code %s", code);
            } catch (RemoteException e) {
                Logger2.warnWithCause(TAG, e, "register MessengerClient fail");
            }
        } catch (Throwable throwable) {
            Logger2.errorWithCause(TAG, throwable, "register MessengerClient error");
        }
    }

    private void unregisterClient() {
        final Messenger local = this.messenger;
        if (local == null) {
            Logger2.info(TAG, "messenger is null, skip stop");
            // Even with no messenger, a pending connection is released so a later bind starts
            // fresh.
            unbindSafely();
            return;
        }

        try {
            try {
                local.send(newMessage(2));
                Logger2.info(TAG, "unregister MessengerClient done");
            } catch (RemoteException e) {
                Logger2.warnWithCause(TAG, e, "unregister MessengerClient fail");
            } finally {
                // Runs whether or not the unregister message went out, so the reply thread quits
                // and PacketClientInitializer is torn down in either case.
                releaseResponse();
                PacketClientInitializer.unInit();
            }
        } catch (Throwable throwable) {
            Logger2.errorWithCause(TAG, throwable, "unregister MessengerClient error");
        }

        unbindSafely();
    }

    /**
     * Lazily creates one reply thread and messenger; synchronized because newMessage is called
     * from executor, worker and caller threads. After releaseResponse, the next call starts a new
     * HandlerThread.
     */
    private synchronized Messenger getResponseMessenger() {
        if (responseMessenger != null) {
            return responseMessenger;
        }
        final HandlerThread thread = new HandlerThread("MessengerClient");
        thread.start();
        handler = new ResponseHandler(this, thread.getLooper());
        this.responseMessenger = new Messenger(handler);
        return this.responseMessenger;
    }

    private synchronized void releaseResponse() {
        Logger2.debug(TAG, "release responseMessenger and handler");
        if (responseMessenger != null) {
            responseMessenger = null;
        }
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    private Message newMessage(int what) {
        final Message register = Message.obtain(null, what);
        register.replyTo = getResponseMessenger();
        // Every outgoing message carries this process's pid in arg1 and the reply messenger in
        // replyTo.
        register.arg1 = android.os.Process.myPid();
        return register;
    }

    private static void awaitDone(Future future, int timeout, TimeUnit unit) {
        try {
            // Timeouts, interruption and task failure are only logged; callers check
            // client.messenger afterwards instead of the result.
            future.get(timeout, unit);
        } catch (Throwable throwable) {
            Logger2.warnWithCause(TAG, throwable, "awaitDone fail");
        }
    }

    private Future rebind() {
        if (context != null) {
            return startClient(context);
        }
        return null;
    }

    private Boolean bindMessengerService() {
        if (!enabled) {
            Logger2.debug(TAG, "skip bind messenger service.");
            return false;
        }
        // A live binder that answers the ping makes a repeat bind a no-op.
        if (connection != null && messenger != null && messenger.getBinder().pingBinder()) {
            Logger2.info(TAG, "MessengerService is Connected, ignore bind task");
            return true;
        }

        final Intent intent = new Intent();
        intent.setAction(STUB_ACTION);

        final String owner = findServicePackage(context, intent);
        if (owner == null) {
            Logger2.warn(TAG, "start bind MessengerService, but not found");
            return false;
        }
        Logger2.debug(TAG, "start bind MessengerService, owner %s", owner);
        intent.setPackage(owner);

        // This method runs on the executor thread, leaving the main thread free to deliver
        // onServiceConnected, which releases this latch.
        final CountDownLatch latch = new CountDownLatch(1);

        // Any previous connection is unbound before the field is replaced, so it is not left
        // bound.
        unbindSafely();

        connection = new BindConnection(this, latch);

        // 因为此时还没有准备好接受数据，必须得等连接好了才能继续
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Logger2.warn(TAG, "start bind MessengerService fail!!", owner);
            return false;
        }

        boolean await = false;
        try {
            // 此处如果成功还需要有onServiceConnected回调
            await = latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Logger2.warn(TAG, "start bind MessengerService Interrupted!!");
        }
        // Registration is queued only when the callback arrived within 5 seconds, and it runs
        // after this task returns.
        if (await) {
            registerAsync();
        }

        return await;
    }

    /**
     * Returns the first resolved package that is a privileged app, in query order. Returns null
     * when nothing resolves or none is trusted.
     */
    static String findServicePackage(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            Logger2.warn(TAG, "not found service %s", intent.getAction());
            return null;
        }
        for (ResolveInfo service : services) {
            final String owner =  service.serviceInfo.packageName;
            if (PrivilegedPackageManager.isPrivilegedPackage(context, owner)) {
                return owner;
            }
        }

        return null;
    }

    private void unbindSafely() {
        final ServiceConnection local = this.connection;
        final Context ca = this.context;
        if (ca == null || local == null) {
            return;
        }

        try {
            ca.unbindService(local);
        } catch (Throwable ignored) {
            // Service not registered
        }

        // The field is cleared even when unbinding threw, so later calls do nothing until
        // bindMessengerService installs a new connection.
        this.connection = null;
        Logger2.info(TAG, "safeUnbindService MessengerClient done");
    }

    static final class ServiceDataSender implements DataSender {
        /**
         * Weak, so the sender held by PacketClientInitializer does not keep the client alive; send
         * returns CODE_MINUS_3 once it is gone.
         */
        private final WeakReference owner;

        ServiceDataSender(MessengerClientByService client) {
            owner = new WeakReference<>(client);
        }

        /**
         * Tries at most twice: with retry 2, a first failure drops it to 1, rebinds and waits up
         * to 6 seconds, then resends; a second failure drops it to 0, skips the rebind and returns
         * CODE_MINUS_1. A null messenger returns CODE_1 at once.
         */
        private static Integer sendWithRetry(MessengerClientByService client, Message message) {
            Future connect;
            int retry = 2;
            while (retry > 0) {
                final Messenger local = client.messenger;
                if (local == null) {
                    Logger2.warn(TAG, "send data fail, already stopped");
                    return StatusCodes.CODE_1;
                }

                try {
                    local.send(message);
                    return 0;
                } catch (Throwable throwable) {
                    Logger2.warnWithCause(TAG, throwable, "send data fail");
                    // 最后一次就不需要了
                    retry--;
                    if (retry > 0) {
                        // rebind queues on the single-thread executor, so this worker waits behind
                        // any bind or register task already queued.
                        connect = client.rebind();
                        if (connect != null) {
                            awaitDone(connect, 6, TimeUnit.SECONDS);
                        }
                    }
                }
            }
            Logger2.warn(TAG, "retry send data fail");
            return StatusCodes.CODE_MINUS_1;
        }

        @Override
        public int send(byte[] data) {
            Future future;
            final MessengerClientByService client = (MessengerClientByService) owner.get();
            if (client == null) {
                Logger2.warn(TAG, "send data but service released");
                return StatusCodes.CODE_MINUS_3;
            }

            // 检查地址，如果连接的是老的，需要重连
            final Messenger local = client.messenger;
            // A missing or dead binder triggers a rebind first; only a still-null messenger aborts
            // with CODE_2, so a non-null but dead one falls through to the retry in sendWithRetry.
            if (local == null || !local.getBinder().pingBinder()) {
                Logger2.warn(TAG, "send data state illegal, try rebind");
                future = client.rebind();
                if (future != null) {
                    // 6 seconds covers the 5-second latch wait inside the bind task.
                    awaitDone(future, 6, TimeUnit.SECONDS);
                }
                if (client.messenger == null) {
                    Logger2.warn(TAG, "try rebind fail, skip send");
                    return StatusCodes.CODE_2;
                }
            }

            final Message message = client.newMessage(3);
            final Bundle bundle = new Bundle();
            bundle.putByteArray(Intent.EXTRA_STREAM, data);
            message.setData(bundle);

            future = client.workers.submit(() -> sendWithRetry(client, message));
            try {
                // This 6-second wait includes any rebind wait inside sendWithRetry, so a retry
                // that needs a rebind can end here as CODE_MINUS_5 while the worker keeps running.
                return (int) future.get(6, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException e) {
                Logger2.errorWithCause(TAG, e, "send data fail");
                return StatusCodes.CODE_MINUS_7;
            } catch (TimeoutException e) {
                Logger2.errorWithCause(TAG, e, "send data timeout");
                return StatusCodes.CODE_MINUS_5;
            } catch (Throwable throwable) {
                Logger2.errorWithCause(TAG, throwable, "send data err");
                return StatusCodes.CODE_MINUS_1;
            }
        }
    }

    static final class ResponseHandler extends Handler {
        /**
         * Weak, so the reply thread does not keep the client reachable; messages arriving after
         * collection are dropped.
         */
        final WeakReference owner;

        ResponseHandler(MessengerClientByService client, Looper looper) {
            super(looper);
            owner = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            final MessengerClientByService client = (MessengerClientByService) owner.get();
            if (client == null) {
                Logger2.warn(TAG, "call onReceiveData, service released");
                return;
            }
            Logger2.verbose(TAG, "call onReceiveData, what %s", msg.what);
            // Runs on the HandlerThread from getResponseMessenger; only code 4 carries data, and
            // every other code is ignored.
            switch (msg.what) {
                case 4: {
                    final Bundle bundle = msg.getData();
                    if (bundle == null) {
                        Logger2.warn(TAG, "recv response but bundle is null");
                        return;
                    }

                    final byte[] data = bundle.getByteArray(Intent.EXTRA_STREAM);
                    if (data == null || data.length == 0) {
                        Logger2.warn(TAG, "recv response but data is 0");
                        return;
                    }

                    // Exceptions from the packet layer are logged rather than thrown, so they do
                    // not escape into the reply thread's looper.
                    try {
                        final int code = PacketClientInitializer.onReceiveData(data);
                        Logger2.debug(TAG, "call onReceiveData, code %s", code);
                    } catch (Throwable throwable) {
                        Logger2.errorWithCause(TAG, throwable, "call onReceiveData error");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
