/*
 * Brings up a packet channel to a content provider and keeps retrying until it works. startClient
 * runs doStart on a five-thread executor. doStart checks the provider's signing hash, registers
 * through an insert, observes change notifications on a dedicated HandlerThread and hands a
 * PacketSender to PacketClientInitializer. Each notification schedules pollMessages, which feeds
 * queued packets into PacketClientInitializer.onReceiveData. Failed starts are retried on a timer,
 * on screen-on and on a runtime-start broadcast, and a restart runs doStop followed by
 * startClient.
 */
package com.drariro.kit.messenger.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.base.utils.AndroidContextUtil;
import com.drariro.base.utils.Callback2;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.SafeBroadcastReceiver;
import com.drariro.base.utils.SignatureUtil;
import com.drariro.kit.messenger.PacketClientInitializer;

import app.drariro.runtime.DrariRoProvider;
import app.drariro.runtime.StatusCodes;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Connects to the DrariRo provider through a registered URI. Incoming packets arrive through a
 * content observer and outgoing ones go out as provider calls. Start and stop lock on the class
 * object, so all instances share one lock.
 */
final class MessengerClientByProvider implements MessengerController {
  private static final String MESSENGER = "MessengerClient";

  /**
   * Sorted once in the static block, so validateProvider can binary-search a provider's signature
   * hash in it.
   */
  private static final String[] internalSignatures = {
      "7B6DC7079C34739CE81159719FB5EB61D2A03225",
      "B3D1CE9C2C6403E9685324BCD57F677B13A53174",
      "E22CDA406937EAC46BDE7AA2F2092DAACC9EFFF6",
      "0832F8EB8BB228121A6EA90CADD89D582CB19C7D",
  };

  static {
    // Arrays.binarySearch gives correct answers only on a sorted array, so this must run before
    // any lookup.
    Arrays.sort(internalSignatures);
  }

  /**
   * Five core threads run start attempts, scheduled retries, restart tasks and every outgoing
   * transmit; send blocks while it waits for a result from this pool.
   */
  private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(5);
  /**
   * Counts start attempts since the last startClient call and caps the six-second retries at 50.
   */
  private final AtomicInteger restartCount = new AtomicInteger();
  /**
   * Kept as one Runnable instance, so removeCallbacks can cancel a pending poll before the next
   * one is posted.
   */
  private final Runnable pollTask = this::pollSafely;

  /**
   * When set, doStart returns 4 and the start runnable arms no screen-on or runtime-start retry.
   */
  private boolean disabled;
  /**
   * True only between a successful doStart and the next doStop; it prevents a second registration.
   */
  private boolean started;

  private Handler handler;
  private ContentResolver resolver;
  private Uri registeredUri;
  private ContentObserver observer;
  private Callback2 listener;
  /**
   * Last path segment of the registered URI, passed as the argument of every poll and send call.
   */
  private String clientKey;
  private PacketSender packetSender;
  private HandlerThread messengerThread;
  /**
   * Non-null while a restart is queued; restartClient drops requests while it is set, and
   * runRestartTask clears it.
   */
  private RestartMessengerClientTask restartTask;
  private RuntimeStartReceiver runtimeStartReceiver;
  private ScreenOnRetryReceiver screenOnReceiver;

  MessengerClientByProvider() {
  }

  /**
   * Returns 1 when the privacy setting is off, the provider is unavailable or its authority does
   * not resolve; startClient retries these on a timer. Returns 6 when the provider's signing hash
   * is null or matches neither the built-in list nor this app's own hash, and 5 when it matches.
   */
  private static int validateProvider(Context context) {
    if (!AndroidContextUtil.isInterconnectionPrivacyOn(context)) {
      Logger2.warn(MESSENGER, "DrariRo Privacy Not Valid.");
      return 1;
    }

    if (!DrariRoProvider.isProviderAvailable(context)) {
      Logger2.warn(MESSENGER, "DrariRo Provider Not Exist.");
      return 1;
    }

    ProviderInfo pi = context.getPackageManager().resolveContentProvider(
        "provider.drariro.mi.com", 0);
    if (pi == null) {
      return 1;
    }

    String signHash = SignatureUtil.getSignatureHash(context, pi.applicationInfo.packageName);
    if (signHash == null) {
      Logger2.info(MESSENGER, "provider sign is null.");
      return 6;
    }

    int result = Arrays.binarySearch(internalSignatures, signHash);
    if (result >= 0) {
      Logger2.info(MESSENGER, "is internal sign provider.");
      return 5;
    }

    // A provider signed with the same key as this app is accepted even when its hash is not in the
    // built-in list.
    String localHash = SignatureUtil.getSignatureHash(context, context.getPackageName());
    if (Objects.equals(localHash, signHash)) {
      Logger2.info(MESSENGER, "is same sign provider.");
      return 5;
    }

    Logger2.info(MESSENGER, "is invalidate provider.");
    return 6;
  }

  /**
   * Any Throwable from the insert is logged and becomes null, which doStart maps to code 2.
   */
  private Uri registerUri() {
    try {
      return resolver.insert(DrariRoProvider.MessengerUris.getRegisterUri(), new ContentValues());
    } catch (Throwable e) {
      Logger2.warnWithCause(MESSENGER, e, "call messenger register fail");
    }
    return null;
  }

  /**
   * Returns 0 when it starts or is already running, 4 when disabled, and the validateProvider code
   * unless that code is 5. Returns 2 when registration yields null and 3 when the provider rejects
   * the returned URI. A packet-client init failure throws instead of returning. Everything runs
   * under the class lock, so starts from the timer, screen-on and runtime paths run one at a time.
   */
  private int doStart(Context context) {
    synchronized (MessengerClientByProvider.class) {
      if (disabled) {
        Logger2.info(MESSENGER, "disable messenger client, skip do start messenger client.");
        return 4;
      }

      Logger2.info(MESSENGER, "do start messenger client.");
      if (started) {
        Logger2.debug(MESSENGER, "is started, skip start messenger client.");
        return 0;
      }

      context = AndroidContextUtil.getAppContext(context);

      int validateCode = validateProvider(context);
      if (validateCode != 5) {
        Logger2.warn(MESSENGER, "DrariRo Provider Not validate, code %s", validateCode);
        return validateCode;
      }

      resolver = context.getContentResolver();

      Uri registerUri = registerUri();
      if (registerUri == null) {
        Logger2.error(MESSENGER, "register messenger error, result uri is null.");
        return 2;
      }

      if (!DrariRoProvider.MessengerUris.isValidCode(registerUri)) {
        Logger2.error(MESSENGER, "register messenger fail, insertUri : %s", registerUri);
        return 3;
      }

      Logger2.debug(MESSENGER, "register succ : %s", registerUri);

      registeredUri = registerUri;
      // For example, a returned URI ending in /register/42 gives the key 42.
      clientKey = registerUri.getLastPathSegment();

      // Change notifications are dispatched on this thread, and PacketSender.send refuses to run
      // on its looper.
      messengerThread = new HandlerThread("Messenger-client");
      messengerThread.start();
      handler = new Handler(messengerThread.getLooper());
      // The observer holds this listener only weakly, so this field is the strong reference that
      // keeps notifications flowing; once the listener is nulled and collected, the observer
      // unregisters itself on its next change.
      listener = o -> {
        Uri uri = (Uri) o;
        onMessageChanged(uri);
      };
      observer = new WeakChangeObserver(context, handler, listener);
      resolver.registerContentObserver(registerUri, false, observer);

      packetSender = new PacketSender(context, clientKey, messengerThread.getLooper(), executor);
      int code = PacketClientInitializer.init(packetSender);
      // On init failure, the observer, listener, thread and registration are all undone before the
      // throw, and started stays false.
      if (StatusCodes.isNegative(code)) {
        resolver.unregisterContentObserver(observer);
        listener = null;
        messengerThread.quit();
        resolver.delete(registerUri.buildUpon().clearQuery().build(), null, null);
        throw new IllegalStateException("init packet client fail, code = " + code);
      }

      // The runtime-start receiver is registered once per instance and doStop leaves it in place,
      // so a later runtime start still triggers restartClient.
      startRuntimeListener(context);

      // Set last, so a throw anywhere above leaves the client marked as not started.
      started = true;

      Logger2.warn(MESSENGER, "client start messenger succ");
      return 0;
    }
  }

  /**
   * Does nothing unless started, and otherwise undoes doStart. A Throwable midway is only logged,
   * and finally still clears started, so the next doStart rebuilds whatever fields were left set.
   */
  private void doStop() {
    synchronized (MessengerClientByProvider.class) {
      try {
        Logger2.debug(MESSENGER, "stop messenger client");
        if (!started) {
          return;
        }
        int code = PacketClientInitializer.unInit();
        if (StatusCodes.isNegative(code)) {
          Logger2.warn(MESSENGER, "unInit packet client fail, code = %s", code);
        }

        // The registration is deleted through the registered URI with its query stripped; a count
        // other than 1 is only logged.
        Uri unregisterUri = registeredUri.buildUpon().clearQuery().build();
        int result = resolver.delete(unregisterUri, null, null);
        if (result != 1) {
          Logger2.warn(MESSENGER, "delete registered uri, but code is %s", result);
        }
        resolver.unregisterContentObserver(observer);
        listener = null;
        // Pending polls are removed before the looper quits, so no queued pollTask runs after
        // teardown.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        messengerThread.quit();
        messengerThread = null;
        resolver = null;
        registeredUri = null;
        observer = null;
        clientKey = null;
        packetSender = null;
      } catch (Throwable e) {
        Logger2.warnWithCause(MESSENGER, e, "stop messenger client err");
      } finally {
        started = false;
      }
    }
  }

  /**
   * Runs on the messenger thread for each change notification; the URI is ignored because one poll
   * drains everything queued for this client.
   */
  private void onMessageChanged(
      @SuppressWarnings("unused") Uri uri
  ) {
    Handler handler = this.handler;
    if (!started || handler == null) {
      return;
    }

    // coalesce pending change notifications into a single poll
    handler.removeCallbacks(pollTask);
    // Posting with a delay, not immediately, lets notifications already queued on this looper
    // replace this post, so a burst ends in one poll.
    handler.postDelayed(pollTask, 1L);
  }

  /**
   * Catches every Throwable, so a failed poll is only logged and never leaves the messenger
   * thread's message dispatch.
   */
  private void pollSafely() {
    try {
      pollMessages();
    } catch (Throwable e) {
      Logger2.warnWithCause(MESSENGER, e, "onNewMessageComing err");
    }
  }

  /**
   * Clears restartTask in finally, even when the task throws, so the next restartClient can queue
   * again.
   */
  private void runRestartTask() {
    try {
      RestartMessengerClientTask task = this.restartTask;
      if (task != null) {
        task.run();
      }
    } finally {
      this.restartTask = null;
    }
  }

  /**
   * Drains the provider queue one packet per call while has_next is true. A null reply is retried
   * once, and then the poll gives up. A non-zero code or a missing dat array ends the loop, but a
   * negative onReceiveData result only skips that packet.
   */
  private void pollMessages() {
    boolean hasNext;
    final ContentResolver resolver = this.resolver;
    if (resolver == null) {
      Logger2.warn(MESSENGER, "Messenger client not start, but new message coming.");
      return;
    }

    String uri = DrariRoProvider.MessengerUris.getPollAction();
    do {
      Bundle result = resolver.call(DrariRoProvider.getProviderUri(), uri, clientKey, null);
      if (result == null) {
        Logger2.warn(MESSENGER,
            "poll message, but result is null, service maybe dead, retry.");

        result = resolver.call(DrariRoProvider.getProviderUri(), uri, clientKey, null);
        if (result == null) {
          Logger2.warn(MESSENGER,
              "poll message, retry fail, maybe service dead, ignore it.");
          return;
        }
      }

      // A missing code reads as CODE_MINUS_1, so a reply without one counts as a failure.
      int code = result.getInt("code", StatusCodes.CODE_MINUS_1);
      if (!StatusCodes.isZero(code)) {
        Logger2.error(MESSENGER, "Can't poll message from messenger, uri: %s", uri);
        return;
      }

      byte[] data = result.getByteArray("dat");
      if (data == null) {
        Logger2.info(MESSENGER, "empty packet, skip it.");
        return;
      }

      // When start is absent it falls back to now, so the logged cost is close to 0.
      long startMs = result.getLong("start", SystemClock.elapsedRealtime());
      Logger2.debug(
          MESSENGER,
          "packet-response received hash-id: %s, cost = %s",
          Arrays.hashCode(data),
          SystemClock.elapsedRealtime() - startMs
      );

      code = PacketClientInitializer.onReceiveData(data);
      Logger2.verbose(
          MESSENGER,
          "packet-response consumed hash-id: %s, cost = %s",
          Arrays.hashCode(data),
          SystemClock.elapsedRealtime() - startMs
      );

      if (StatusCodes.isNegative(code)) {
        Logger2.warn(MESSENGER,
            "poll packet, call onReceiveData result is fail(%s), skip it", code);
      }

      // A reply without has_next ends the drain after this packet.
      hasNext = result.getBoolean("has_next", false);
    } while (hasNext);
  }

  /**
   * The receiver is created and registered only while the field is null, so repeated calls
   * register it once.
   */
  private void startRuntimeListener(Context context) {
    synchronized (MessengerClientByProvider.class) {
      if (this.runtimeStartReceiver == null) {
        Logger2.info(MESSENGER, "startDrariRoRuntimeStartListen");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("drariro.intent.action.RUNTIME_START");
        this.runtimeStartReceiver = new RuntimeStartReceiver(context, this);
        this.runtimeStartReceiver.register(context, intentFilter, Context.RECEIVER_EXPORTED);
      }
    }
  }

  /**
   * Arms a one-shot screen-on receiver; the receiver clears this field when it fires, so a later
   * failure can arm it again.
   */
  private void startScreenOnRetry(Context context) {
    synchronized (MessengerClientByProvider.class) {
      if (this.screenOnReceiver == null) {
        Logger2.debug(MESSENGER, "start MessengerClient fail, set screen on retry");
        this.screenOnReceiver = new ScreenOnRetryReceiver(context, this);
        context = AndroidContextUtil.getAppContext(context);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        this.screenOnReceiver.register(context, filter, Context.RECEIVER_EXPORTED);
      }
    }
  }

  /**
   * Resets the retry counter and submits one start attempt. The Future resolves to started as read
   * at submit time, not after the attempt.
   */
  @Override
  public Future startClient(Context context) {
    Logger2.debug(MESSENGER, "start messenger client");
    this.restartCount.set(0);
    return this.executor.submit(new Runnable() {
      @Override
      public void run() {
        if (MessengerClientByProvider.this.disabled) {
          Logger2.info(MESSENGER, "disable Messenger Client, skip start");
          return;
        }

        // Starting at 4 means a throw from doStart, such as an init failure, still counts as a
        // failure in finally and arms the screen-on and runtime-start retries.
        int code = 4;
        try {
          code = MessengerClientByProvider.this.doStart(context);
          Logger2.debug(MESSENGER, "doStart result code %s", code);
          // The counter moves on every attempt, including successes. The first attempt sees 0, and
          // a provider that keeps returning 1 is retried every six seconds until the attempt that
          // sees 50, which is 51 attempts in all.
          int retryCount = MessengerClientByProvider.this.restartCount.getAndIncrement();
          if (code == 1 && retryCount < 50) {
            Logger2.debug(MESSENGER, "set restart MessengerClient, times %s", retryCount);
            // Reschedules this same Runnable, so the retry keeps the count instead of resetting it
            // as a new startClient would.
            MessengerClientByProvider.this.executor.schedule(this, 6L, TimeUnit.SECONDS);
          }
        } catch (Throwable e) {
          Logger2.warnWithCause(MESSENGER, e, "doStart MessengerClient exception");
        } finally {
          // Codes 0 and 6 arm nothing: 0 means started, and 6, a rejected signature, is treated as
          // final.
          if (code != 0
              && code != 6
              && !MessengerClientByProvider.this.disabled) {
            Logger2.warn(MESSENGER, "doStart MessengerClient fail, code %s", code);
            MessengerClientByProvider.this.startScreenOnRetry(context);
            MessengerClientByProvider.this.startRuntimeListener(context);
          }
        }
      }
    }, Boolean.valueOf(this.started));
  }

  /**
   * Always stops a running client, whatever the argument; doStart and the start runnable then
   * check the disabled field.
   */
  @Override
  public void disableClient(boolean disable) {
    this.disabled = !disable;
    doStop();
    Logger2.info(MESSENGER, "called disableMessengerClient");
  }

  /**
   * Queues at most one restart at a time: while restartTask is set, further requests are dropped.
   */
  @Override
  public void restartClient(Context context) {
    if (this.restartTask != null) {
      Logger2.debug(MESSENGER, "post task(restart messenger client) but already has, skip it");
      return;
    }

    Logger2.debug(MESSENGER, "post task(restart messenger client)");
    this.restartTask = new RestartMessengerClientTask(context);
    this.executor.execute(() -> runRestartTask());
  }

  /**
   * Holds the listener only weakly, so this observer does not keep the client reachable; once the
   * listener is gone, the next change unregisters the observer.
   */
  private static class WeakChangeObserver extends ContentObserver {

    private final Context context;
    private final WeakReference listenerRef;

    WeakChangeObserver(Context context, Handler handler, Callback2 listener) {
      super(handler);
      this.context = context;
      this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onChange(boolean b, Uri uri) {
      super.onChange(b, uri);
      try {
        Callback2 li = (Callback2) this.listenerRef.get();
        if (li == null) {
          this.context.getContentResolver().unregisterContentObserver(this);
          Logger2.warn(MESSENGER, "MessengerClient lost. release observer");
        } else {
          li.accept(uri);
        }
      } catch (Throwable t) {
        Logger2.errorWithCause(MESSENGER, t, "on runtime notify has change err");
      }
    }
  }

  /**
   * Sends outgoing packets: each send is handed to the shared executor and awaited for up to six
   * seconds, and the caller must be neither the messenger thread nor the main thread.
   */
  private static class PacketSender implements DataSender {
    private final Context context;
    private final String authority;
    private final Looper looper;
    private final ScheduledExecutorService executor;

    PacketSender(
        Context context,
        String clientKey,
        Looper receiverLooper,
        ScheduledExecutorService executor
    ) {
      this.context = context;
      // Holds the client key, passed as the argument of the send call.
      this.authority = clientKey;
      this.looper = Objects.requireNonNull(receiverLooper);
      this.executor = executor;
    }

    /**
     * Makes one provider send call with the data under dat and retries once on a null reply.
     * Returns the reply's code, or CODE_MINUS_1 when both calls return null or the code is absent.
     */
    private int transmit(byte[] data) {
      ContentResolver resolver = context.getContentResolver();

      Bundle bundle = new Bundle();
      bundle.putByteArray("dat", data);

      Bundle result = resolver.call(
          DrariRoProvider.getProviderUri(),
          DrariRoProvider.MessengerUris.getSendAction(),
          authority,
          bundle);

      if (result == null) {
        Logger2.warn(MESSENGER,
            "send message, but result is null, service maybe dead, retry.");
        result = resolver.call(
            DrariRoProvider.getProviderUri(),
            DrariRoProvider.MessengerUris.getSendAction(),
            authority,
            bundle);
        if (result == null) {
          Logger2.warn(MESSENGER, "poll message, retry fail.");
          return StatusCodes.CODE_MINUS_1;
        }
      }

      return result.getInt("code", StatusCodes.CODE_MINUS_1);
    }

    private Integer transmitBoxed(byte[] data) {
      return transmit(data);
    }

    @Override
    public int send(byte[] data) {
      // Polling runs on this looper, so a send blocked here for up to six seconds would stall
      // incoming packets.
      if (Looper.myLooper() == looper) {
        Logger2.error(MESSENGER, "send data at receive thread");
        return StatusCodes.CODE_MINUS_3;
      }

      if (AndroidContextUtil.isMainThread()) {
        Logger2.error(MESSENGER, "send data at main thread");
        return StatusCodes.CODE_MINUS_3;
      }

      // Running the call on the executor lets the caller stop waiting after six seconds; the
      // submitted call is not cancelled on timeout.
      Future<Integer> future = executor.submit(() -> transmitBoxed(data));

      try {
        return future.get(6L, TimeUnit.SECONDS);
      } catch (ExecutionException | InterruptedException e) {
        return StatusCodes.CODE_MINUS_7;
      } catch (TimeoutException e) {
        return StatusCodes.CODE_MINUS_5;
      } catch (Throwable e) {
        Logger2.errorWithCause(MESSENGER, e, "send data err");
        return StatusCodes.CODE_MINUS_1;
      }
    }
  }

  /**
   * On the runtime-start broadcast, queues a restart, which stops the client and starts it again.
   */
  static class RuntimeStartReceiver extends SafeBroadcastReceiver {
    RuntimeStartReceiver(Context context, MessengerClientByProvider controller) {
      super(context, controller);
    }

    @Override
    protected void handleReceive(Context context, Intent intent, Object object) {
      this.handleRuntimeStart(
          context,
          intent,
          (MessengerClientByProvider) object);
    }

    @SuppressWarnings("WeakerAccess")
    protected void handleRuntimeStart(
        Context context, @SuppressWarnings("unused") Intent intent, MessengerClientByProvider c
    ) {
      Logger2.debug(MESSENGER, "restart messenger client when runtime start.");
      c.restartClient(context);
    }
  }

  /**
   * Fires only once: compareAndSet lets just the first screen-on unregister the receiver, clear
   * the client's field and start a new attempt.
   */
  static final class ScreenOnRetryReceiver extends SafeBroadcastReceiver {
    private final AtomicBoolean handled = new AtomicBoolean(false);

    ScreenOnRetryReceiver(Context context, MessengerClientByProvider controller) {
      super(context, controller);
    }

    @Override
    protected void handleReceive(Context context, Intent intent, Object object) {
      this.handleScreenOn(
          context,
          intent,
          (MessengerClientByProvider) object);
    }

    @SuppressWarnings("WeakerAccess")
    protected void handleScreenOn(
        Context context, @SuppressWarnings("unused") Intent intent, MessengerClientByProvider c
    ) {
      if (this.handled.compareAndSet(false, true)) {
        context.unregisterReceiver(this);
        // Clearing the field lets startScreenOnRetry arm a fresh receiver if this attempt fails
        // too.
        c.screenOnReceiver = null;
        c.startClient(context);
      }
    }
  }

  /**
   * Stops the client and resubmits a start under the class lock. startClient only submits, so the
   * start itself runs later on the executor, after this lock is released, with the retry count
   * reset to 0.
   */
  @SuppressWarnings("WeakerAccess")
  class RestartMessengerClientTask implements Runnable {
    private final Context context;

    RestartMessengerClientTask(Context context) {
      this.context = context;
    }

    @Override
    public void run() {
      synchronized (MessengerClientByProvider.class) {
        Logger2.debug(MESSENGER, "perform restart messenger client");
        MessengerClientByProvider.this.doStop();
        MessengerClientByProvider.this.startClient(this.context);
      }
    }
  }

}
