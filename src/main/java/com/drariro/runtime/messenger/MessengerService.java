/*
 * Runs a bound Messenger service through which client apps register, unregister and send byte
 * packets to a native packet server. Incoming messages are access-checked when queued, then
 * handled one at a time on the Messenger-H thread by msg.what. Each registered client is a
 * ClientSender keyed by sending uid and arg1, and is kept in three places: the clients map,
 * DataSenderManager and the native registry. Replies go back through ClientSender.send on the
 * shared executor. onCreate must run before any data message, since it creates the interceptor.
 */
package com.drariro.runtime.messenger;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.base.utils.AccessChecker;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.Safely;
import com.drariro.runtime.lyra.PacketInterceptor;
import com.drariro.runtime.lyra.messenger.DataSenderManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessengerService extends Service {

    private Messenger messenger;
    private HandlerThread handlerThread;
    /**
     * Allows up to 6 threads and 128 queued tasks. With 6 busy and 128 waiting, the next submitted
     * task runs inline on its caller. After shutdown, CallerRunsPolicy discards new tasks instead.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(3, 6, 5L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(128, true),
            new ThreadPoolExecutor.CallerRunsPolicy());
    private PacketInterceptor packetInterceptor;
    /**
     * Compound steps lock the map object itself, which Collections.synchronizedMap uses as its
     * mutex, so those steps also exclude its single-call methods.
     */
    private final Map clients = Collections.synchronizedMap(new ArrayMap<>());

    private void unregisterAllAsync() {
        executor.execute(this::unregisterAll);
    }

    /**
     * Tears down in order: native registry, map entry and death link, then DataSenderManager.
     * Errors are logged, not thrown, so one failing client does not stop unregisterAll's loop. An
     * unknown key only reaches the native and manager calls.
     */
    private void unregisterClient(String clientKey) {
        try {
            PacketServerInitializer.unregister(clientKey);
            Object removed = clients.remove(clientKey);
            if (removed instanceof ClientSender) {
                Safely.supply(((ClientSender) removed)::unlinkDeathRecipient);
            }
            DataSenderManager.getInstance().removeDataSender(clientKey);
        } catch (Throwable e) {
            Logger2.errorWithCause("MessengerAService", e, "doUnregister error");
        }
    }


    /**
     * One app may hold several clients told apart by arg1; for example, uid 10123 with arg1 7
     * gives "10123-7".
     */
    private String clientKey(Message msg) {
        return msg.sendingUid + "-" + msg.arg1;
    }

    /**
     * A Throwable from any handler is logged here and does not escape onto the handler thread.
     */
    private void dispatchMessage(Message msg) {
        try {
            Logger2.info("MessengerAService", "handleMessage: MessengerService");
            switch (msg.what) {
                case 1:
                    handleRegister(msg);
                    break;
                case 2:
                    handleUnregister(msg);
                    break;
                case 3:
                    handleReceiveData(msg);
                    break;
                default:
                    Logger2.warn("MessengerAService", "unknown msg %s", msg);
            }
        } catch (Throwable e) {
            Logger2.warnWithCause("MessengerAService", e, "handle msg crash, %s, %s", msg.what, msg.sendingUid);
        }
    }

    /**
     * The map lock is held for the whole sweep, so no register can interleave. clear drops entries
     * whose teardown threw before their removal.
     */
    private void unregisterAll() {
        synchronized (clients) {
            Set<String> keys = clients.keySet();
            // iterate over a copy, unregisterClient removes entries from the map
            for (String key : new ArrayList<>(keys)) {
                unregisterClient(key);
            }
            clients.clear();
        }
    }

    /**
     * replyTo is required, since it is the channel for packets back. Re-registering a key first
     * drops the old native registration and death link, then overwrites every record. A native
     * Error is only logged, and the client is still stored so it can be unregistered later.
     */
    private void handleRegister(Message msg) {
        Messenger replyTo = msg.replyTo;
        if (replyTo == null) {
            Logger2.warn("MessengerAService", "onHandleRegister replyTo is null");
            return;
        }

        String clientKey = clientKey(msg);
        Logger2.info("MessengerAService", "onHandleRegister, %s from %s", msg.what, clientKey);
        synchronized (clients) {
            if (clients.containsKey(clientKey)) {
                // drop the previous native registration for the same key
                PacketServerInitializer.unregister(clientKey);
                Safely.supply(((ClientSender) clients.get(clientKey))::unlinkDeathRecipient);
            }
            ClientSender clientSender = new ClientSender(replyTo, clientKey, this, executor);
            DataSenderManager.getInstance().putDataSender(clientKey, clientSender);
            try {
                PacketServerInitializer.register(clientKey, clientSender);
            } catch (Error e) {
                Logger2.error("MessengerAService", "onHandleRegister error : %s", e);
            }
            clients.put(clientKey, clientSender);
        }
    }

    /**
     * The packet is read as a byte array under Intent.EXTRA_STREAM; a missing bundle or an empty
     * array is dropped. The interceptor sees it first, together with the client's sender, and may
     * consume it; otherwise it goes to the native server under the client key.
     */
    private void handleReceiveData(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger2.warn("MessengerAService", "on recv request, but bundle is null");
            return;
        }
        byte[] request = data.getByteArray(Intent.EXTRA_STREAM);
        if (request == null || request.length == 0) {
            Logger2.warn("MessengerAService", "on recv request, but data is 0");
            return;
        }
        String clientKey = clientKey(msg);
        if (packetInterceptor.sendMessageIntercept(request, clientKey, DataSenderManager.getInstance().getDataSender(clientKey))) {
            Logger2.info("MessengerAService", "sendMessage has been intercepted by lyra");
            return;
        }
        Logger2.verbose("MessengerAService", "onReceiveData, from %s, size %s", clientKey, request.length);
        PacketServerInitializer.onReceiveData(clientKey, request);
    }

    /**
     * replyTo serves only as a guard here; the key alone selects which client is torn down.
     */
    private void handleUnregister(Message msg) {
        if (msg.replyTo == null) {
            Logger2.warn("MessengerAService", "onHandleUnregister replyTo is null");
            return;
        }
        String clientKey = clientKey(msg);
        Logger2.info("MessengerAService", "onHandleUnregister, %s from %s", msg.what, clientKey);
        unregisterClient(clientKey);
    }

    /**
     * Only for the messenger action. Clearing messenger and stopping the thread makes the next
     * onBind build fresh ones. Clients are unregistered on the executor rather than on the calling
     * thread.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        String action = intent.getAction();
        if ("drariro.intent.action.MESSENGER_SERVICE".equals(action)) {
            messenger = null;
            if (handlerThread != null) {
                handlerThread.quitSafely();
                handlerThread = null;
            }
            Logger2.warn("MessengerAService", "unbind destroy Messenger");
            unregisterAllAsync();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info("MessengerAService", "onCreate: MessengerService");
        packetInterceptor = new PacketInterceptor(getApplicationContext());
    }

    /**
     * Tasks already queued still run, but later sends are dropped by the rejection policy.
     */
    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Any other action gets null, which refuses the bind. The thread and Messenger are built once,
     * and their binder is returned to every bind until onUnbind clears them.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("MessengerAService", "onBind: MessengerService");
        String action = intent.getAction();
        if (!"drariro.intent.action.MESSENGER_SERVICE".equals(action)) {
            Logger2.warn("MessengerAService", "onBind but action not valid %s", action);
            return null;
        }

        if (messenger == null) {
            handlerThread = new HandlerThread("Messenger-H");
            handlerThread.start();
            messenger = new Messenger(new MessageHandler(this, handlerThread.getLooper()));
            Logger2.warn("MessengerAService", "onBind init Messenger");
        }
        return messenger.getBinder();
    }

    /**
     * The service is held weakly, so the handler does not keep it alive. Messages arriving after
     * the service is collected are ignored.
     */
    static final class MessageHandler extends Handler {

        private final WeakReference serviceRef;

        MessageHandler(MessengerService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessengerService service = (MessengerService) serviceRef.get();
            if (service != null) {
                service.dispatchMessage(msg);
            }
        }

        // rejects messages from callers without access permission
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // The check runs as the message is queued on the incoming binder thread, so
            // getCallingUid names the remote caller. Returning false keeps the message out of the
            // queue.
            MessengerService service = (MessengerService) serviceRef.get();
            if (service == null) return false;
            if (!AccessChecker.hasAccessPermission(service)) {
                Logger2.warn("MessengerAService", "no permission access, uid: %s", Binder.getCallingUid());
                return false;
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    /**
     * Holds one client's Messenger for replies and links itself to that binder's death on
     * construction. Every teardown path unlinks it.
     */
    static class ClientSender implements DataSender, IBinder.DeathRecipient {

        private final Messenger messenger;
        private final String clientKey;
        private final WeakReference serviceRef;
        private final Executor executor;

        ClientSender(Messenger messenger, String clientKey, MessengerService service, Executor executor) {
            this.messenger = messenger;
            this.clientKey = clientKey;
            this.serviceRef = new WeakReference(service);
            this.executor = executor;
            Safely.run(this::linkDeathRecipient);
        }

        private Boolean unlinkDeathRecipient() {
            return messenger.getBinder().unlinkToDeath(this, 0);
        }

        private void unregisterFromService(MessengerService service) {
            service.unregisterClient(clientKey);
        }

        private void linkDeathRecipient() throws RemoteException {
            messenger.getBinder().linkToDeath(this, 0);
        }

        /**
         * Each reply is sent as what 4 with the bundle as data. A failure, such as a gone client,
         * is only logged.
         */
        private void sendBundle(Bundle bundle) {
            try {
                Message message = Message.obtain(null, 4);
                message.setData(bundle);
                messenger.send(message);
            } catch (Throwable e) {
                Logger2.warnWithCause("MessengerAService", e, "send data fail, to %s", clientKey);
            }
        }

        /**
         * Unlinks first, then unregisters. On the main thread the unregister moves to the
         * executor, which keeps the native call and map lock off that thread; other threads run it
         * inline. If the service is already collected, nothing is unregistered.
         */
        @Override
        public void binderDied() {
            Logger2.warn("MessengerAService", "client binderDied, from %s", clientKey);
            Safely.supply(this::unlinkDeathRecipient);
            MessengerService service = (MessengerService) serviceRef.get();
            if (service != null) {
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    executor.execute(() -> unregisterFromService(service));
                } else {
                    service.unregisterClient(clientKey);
                }
            }
        }

        /**
         * The interceptor may replace the outgoing bytes while the service is alive. Delivery is
         * posted to the executor, and the method returns 0 at once whatever the outcome.
         */
        @Override
        public int send(byte[] data) {
            Bundle bundle = new Bundle();
            MessengerService service = (MessengerService) serviceRef.get();
            byte[] data2 = data;
            if (service != null) {
                data2 = service.packetInterceptor.pollMessageIntercept(data);
            }
            bundle.putByteArray(Intent.EXTRA_STREAM, data2);
            executor.execute(() -> sendBundle(bundle));
            return 0;
        }

    }
}
