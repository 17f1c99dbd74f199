/*
 * Runs topic-based publish/subscribe over one shared session, keeping the latest payload per topic
 * for sticky replay. Publishing or subscribing sets a role bit and re-joins the session with the
 * combined mask. From then on the session callbacks drive the protocol: a subscriber sends a "sub"
 * Command on the topic channel to each publisher member, and that publisher answers with its
 * stored payload and tells its SubscribeListeners. Payloads from publisher members reach the
 * Observers registered for the channel's topic. Outgoing sends run as scheduled-executor tasks,
 * and after a runtime restart the join and both kinds of sync are replayed.
 */
package com.drariro.kit.publisher;

import android.content.Context;

import androidx.annotation.NonNull;

import app.drariro.error.DrariRoException;

import com.drariro.base.utils.Command;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.OutPut;
import com.drariro.base.utils.Safely;
import com.drariro.kit.KitServiceRegistry;
import com.drariro.kit.DrariRoContextNotifier;
import com.drariro.kit.session.DataSender;
import com.drariro.kit.session.JoinSessionParam;
import com.drariro.kit.session.SessionChangeCallback;
import com.drariro.kit.session.SessionHandle;
import com.drariro.kit.session.SessionManager;
import com.drariro.kit.session.SessionMember;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

class PublisherManagerImpl extends DrariRoContextNotifier
    implements PublisherManager, SessionChangeCallback {
  private static final String TAG = "PublisherManager";

  private final KitServiceRegistry host;
  /**
   * Latest payload per topic; each publish replaces it, and it is replayed to subscribers that
   * join or send a "sub" request without consulting any Filter.
   */
  private final Map<String, byte[]> stickyData = new ConcurrentHashMap<>();
  private final SessionManager sessionManager;
  private final ExecutorService executor;
  private final ScheduledExecutorService scheduledExecutor;
  private final Context context;

  PublisherManagerImpl(KitServiceRegistry host) {
    this.host = host;
    this.context = host.getContext();
    this.executor = host.getExecutor();
    this.scheduledExecutor = host.getScheduledExecutor();
    this.sessionManager = host.getService(SessionManager.class);
  }

  private final Object lock = new Object();

  private PublisherImpl publisher;

  private SubscriberImpl subscriber;

  /**
   * Created lazily under the instance monitor, so every call returns the same object.
   */
  @Override
  public Publisher asPublisher() {
    synchronized (this) {
      PublisherImpl impl = this.publisher;
      if (impl == null) {
        this.publisher = impl = new PublisherImpl();
      }
      return impl;
    }
  }

  @Override
  public Subscriber asSubscriber() {
    synchronized (this) {
      SubscriberImpl impl = this.subscriber;
      if (impl == null) {
        this.subscriber = impl = new SubscriberImpl();
      }
      return impl;
    }
  }

  /**
   * Replaced on each re-join; the send helpers read it only when their tasks run, so they use
   * whichever handle is current then.
   */
  private SessionHandle sessionHandle;

  /**
   * Bitmask of held roles: 1 publisher, 2 subscriber; 0 means no session has been joined.
   */
  private int role;

  /** Takes the role bit (1 publisher, 2 subscriber) and joins the session with it when it is new. */
  private synchronized void requireRole(int bit) throws DrariRoException {
    // If the join throws, the new bit is cleared again so a later call retries, e.g. role 1 plus
    // bit 2 tries to join with 3 and falls back to 1 on failure.
    if ((role & bit) == 0) {
      role |= bit;
      boolean joined = false;
      try {
        joinPublishSession();
        joined = true;
      } finally {
        if (!joined) {
          role &= ~bit;
        }
      }
    }
  }

  /**
   * Re-joins with the full current mask, leaving any previous handle first; registering this
   * object for changes routes the session's join, leave and data callbacks here. Shares the
   * instance monitor with requireRole.
   */
  private synchronized void joinPublishSession() throws DrariRoException {
    int role = this.role;
    if (role == 0) {
      Logger2.debug(TAG, "skip join to publish session");
      return;
    }
    JoinSessionParam param = new JoinSessionParam.Builder().setRoleTypes(role).build();
    if (sessionHandle != null) {
      Logger2.verbose(TAG, "leave publish session， re-join new role is %s", role);
      sessionHandle.leave();
    }

    sessionHandle = sessionManager.joinSession("session://session-host.example/publisher", param);
    sessionHandle.subscribeChanges(this);
    Logger2.debug(TAG, "join in publish session succ, role is %s", role);
  }

  /**
   * Members keyed by ndid, so a member sharing an ndid with an earlier one replaces it; read only
   * when a live member query is unavailable.
   */
  private final Map<String, SessionMember> members = new ConcurrentHashMap<>();

  @Override
  public void onJoinSession(String url, String id, SessionMember member) {
    SessionMember previous = members.put(member.ndid, member);

    // 加入后，如果检测到有 Subscriber，则立即同步黏性消息
    if (isSubscriberRole(member.roleTypes)) {
      sendStickyData(member, null);
    }
    // A joining publisher gets one "sub" request per locally subscribed topic; sendSubscriptionAck
    // skips members without the publisher bit.
    for (String topic : subscriptions.keySet()) {
      sendSubscriptionAck(topic, member);
    }

    SubscribeListener[] localListeners;
    synchronized (listeners2) {
      localListeners = listeners2.toArray(new SubscribeListener[0]);
    }
    for (SubscribeListener listener : localListeners) {
    }
    Logger2.verbose(TAG, "member join: %s", member);
  }

  @Override
  public void onLeaveSession(String url, String id, SessionMember member) {
    this.members.remove(member.ndid);

    SubscribeListener[] localListeners;
    synchronized (listeners2) {
      localListeners = listeners2.toArray(new SubscribeListener[0]);
    }
    for (SubscribeListener listener : localListeners) {
    }
    Logger2.verbose(TAG, "member leave: %s", member);
  }

  private SessionMember[] getMembers() {
    SessionHandle handle = this.sessionHandle;
    // Without a session handle, or if the query fails, return the cached member list.
    if (handle != null) {
      try {
        return handle.getMembers();
      } catch (DrariRoException e) {
        // ignore
      }
    }
    return this.members.values().toArray(new SessionMember[0]);
  }

  private boolean isPublisherRole(int role) {
    return (role & 1) != 0;
  }

  private boolean isSubscriberRole(int role) {
    return (role & 2) != 0;
  }

  @Override
  public void onReceiveData(String sessionUrl, String sessionId, SessionMember member,
                            String channelName, byte[] data) {
    Logger2.verbose(
        TAG, "onReceiveData from %s, %s : %s", member, channelName,
        new String(data, StandardCharsets.UTF_8));

    // Data from a subscriber-role member that parses as a Command is treated as a control request
    // even if that member also publishes; only otherwise is a publisher's data delivered as a
    // topic payload.
    OutPut<Command> output = OutPut.create();
    final boolean subRequest =
        isSubscriberRole(member.roleTypes) && tryParseControl(data, output);
    boolean isPublisher = isPublisherRole(member.roleTypes);
    if (subRequest) {
      Logger2.verbose(TAG, "is sub request");
      Command command = output.getData();
      // A "sub" command replays only the named topic's sticky payload and notifies
      // SubscribeListeners; any other command replays every sticky payload without notifying.
      sendStickyData(member, "sub".equals(command.action) ? command.data : null);
      if ("sub".equals(command.action)) {
        notifySubscribe(member, command.data);
      }
    } else if (isPublisher) {
      Logger2.verbose(TAG, "is pub request");
      handlePublishRequest(member, sessionId, channelName, data);
    }
  }

  /**
   * Rejoins with the role already held, skipping the join when it is 0, then resyncs each member;
   * a failed join stops the whole resync and is only logged.
   */
  private void rejoinAfterRestart() {
    try {
      Logger2.info(TAG, "onRuntimeRestarted do publishTo or requestPublisher if need.");

      joinPublishSession();

      SessionMember[] members = getMembers();
      for (SessionMember member : members) {
        // 首先同步黏性广播
        sendStickyData(member, null);
        // 对每个已订阅的 topic，向该成员重新发送订阅请求
        Set<String> topics = subscriptions.keySet();
        for (String topic : topics) {
          sendSubscriptionAck(topic, member);
        }
      }
    } catch (DrariRoException e) {
      Logger2.errorWithCause(TAG, e, "re-join on runtime restarted fail");
    }
  }

  /**
   * Returns true and fills output only when data is non-null and Command.parse yields a command; a
   * null output just skips storing it.
   */
  private boolean tryParseControl(byte[] data, OutPut<Command> output) {
    if (data == null) {
      return false;
    }
    final Command command = Command.parse(data);
    if (command == null) {
      return false;
    }
    if (output != null) {
      output.setData(command);
    }
    return true;
  }

  /**
   * The channel name is taken as the topic; the payload is dropped unless this process holds the
   * subscriber bit and has observers for that topic, and observers are called synchronously within
   * onReceiveData.
   */
  private void handlePublishRequest(SessionMember publisher, String sessionId, String channelName, byte[] data) {
    if (isPublisherRole(publisher.roleTypes) && isSubscriberRole(role)) {
      Set<Observer> observers = subscriptions.get(channelName);
      if (observers != null) {
        for (Observer observer : observers) {
          observer.onPublish(publisher, sessionId, channelName, data);
        }
      }
    }
  }

  /**
   * Listeners are copied under the lock and called outside it, so a listener may add or remove
   * listeners without breaking the iteration.
   */
  private void notifySubscribe(SessionMember subscriber, String topic) {
    SubscribeListener[] localListeners;
    synchronized (listeners2) {
      localListeners = listeners2.toArray(new SubscribeListener[0]);
    }
    for (SubscribeListener listener : localListeners) {
      listener.onSubscribe(subscriber, topic);
    }
  }

  /**
   * 发布者进程给 newSubscriber 发送黏性广播缓存
   *
   * @param newSubscriber 订阅者角标识
   * @param topic         如果为空则全部发，否则只发送指定主题
   */
  private void sendStickyData(SessionMember newSubscriber, String topic) {
    // Nothing is sent unless the target holds the subscriber bit and this process holds the
    // publisher bit; each payload becomes its own executor task.
    if (isSubscriberRole(newSubscriber.roleTypes) && isPublisherRole(this.role)) {
      if (topic != null) {
        final byte[] stickyMessage = stickyData.get(topic);
        if (stickyMessage != null) {
          scheduledExecutor.execute(() -> {
            sendPublishDataAsync(newSubscriber, topic, stickyMessage);
          });
        }
      } else {
        // 订阅者加入时自动同步全部黏性广播
        final Set<Map.Entry<String, byte[]>> entries = stickyData.entrySet();
        for (Map.Entry<String, byte[]> entry : entries) {
          scheduledExecutor.execute(() -> {
            sendStickyEntryAsync(newSubscriber, entry);
          });
        }
      }
    }
  }

  private void sendPublishDataAsync(
      SessionMember subscriber, String topic, byte[] stickyMessage) {
    // sendPublishData throws the checked DrariRoException, so it is called through Safely.run.
    Safely.run(() -> {
      sendPublishData(subscriber, topic, stickyMessage);
    });
  }

  private void sendPublishData(SessionMember subscriber, String topic, byte[] stickyMessage)
      throws DrariRoException {
    // channelFor opens a channel named after the topic to the member's ndid and process, so the
    // topic travels as the channel name.
    final DataSender sender = sessionHandle.channelFor(subscriber, topic);
    sender.send(stickyMessage);
  }

  private void sendStickyEntryAsync(SessionMember newSubscriber, Map.Entry<String, byte[]> entry) {
    Safely.run(() -> {
      sendStickyEntry(newSubscriber, entry);
    });
  }

  private void sendStickyEntry(SessionMember newSubscriber, Map.Entry<String, byte[]> entry)
      throws DrariRoException {
    DataSender sender = sessionHandle.channelFor(newSubscriber, entry.getKey());
    sender.send(entry.getValue());
  }

  private void sendSubscribeDataAsync(SessionMember publisher, String topic, byte[] content) {
    Safely.run(() -> {
      sendSubscribeData(publisher, topic, content);
    });
  }

  private void sendSubscriptionAck(String topic, SessionMember publisher) {
    // 向符合要求的 publisher 同步订阅请求信息，方便后续同步黏性广播消息
    if (isPublisherRole(publisher.roleTypes)) {
      // The command's data carries the topic; the receiving publisher's onReceiveData answers with
      // that topic's sticky payload.
      byte[] content = new Command("sub", topic).toBytes();
      scheduledExecutor.execute(() -> {
        sendSubscribeDataAsync(publisher, topic, content);
      });
    }
  }

  private void sendSubscribeData(SessionMember publisher, String topic, byte[] request)
      throws DrariRoException {
    DataSender sender = sessionHandle.channelFor(publisher, topic);
    sender.send(request);
  }

  /**
   * Listeners are held weakly through a WeakHashMap-backed set, so one the caller no longer
   * references can disappear; every access synchronizes on the set because WeakHashMap is not
   * thread-safe.
   */
  private final Set<PublisherManager.SubscribeListener> listeners2 =
      Collections.newSetFromMap(new WeakHashMap<>());

  @Override
  public void onRuntimeRestarted() {
    super.onRuntimeRestarted();

    // The rejoin calls the blocking joinSession, so it is posted to the executor instead of
    // running inside this callback.
    scheduledExecutor.execute(this::rejoinAfterRestart);
  }

  /**
   * Each publish adds the publisher role if missing, which joins the session, then schedules one
   * send per subscriber member the filter accepts; the filter runs on the calling thread.
   */
  class PublisherImpl implements Publisher {
    @Override
    public void publish(@NonNull String topic, @NonNull byte[] data, Filter filter) throws DrariRoException {
      Objects.requireNonNull(topic);
      Objects.requireNonNull(data);
      requireRole(1);
      // Stored before filtering, so a subscriber the filter rejects still receives this payload
      // through sticky replay when it joins or sends "sub".
      stickyData.put(topic, data);
      for (SessionMember member : getMembers()) {
        if (isSubscriberRole(member.roleTypes) && (filter == null || filter.accept(this, member, topic))) {
          scheduledExecutor.execute(() -> sendPublishDataAsync(member, topic, data));
        }
      }
    }

    @Override
    public void addOnSubscribeListener(@NonNull SubscribeListener listener) {
      Objects.requireNonNull(listener);
      synchronized (listeners2) {
        listeners2.add(listener);
      }
    }

    @Override
    public void removeOnSubscribeListener(@NonNull SubscribeListener listener) {
      Objects.requireNonNull(listener);
      synchronized (listeners2) {
        listeners2.remove(listener);
      }
    }
  }

  class SubscriberImpl implements Subscriber {
    @Override
    public void subscribe(@NonNull String topic, @NonNull Observer observer) throws DrariRoException {
      Objects.requireNonNull(observer);
      // The observer is registered before the role join; the copy-on-write set lets
      // handlePublishRequest iterate while observers change. Each known publisher then gets a
      // "sub" request for this topic.
      subscriptions.computeIfAbsent(topic, t -> new CopyOnWriteArraySet<>()).add(observer);
      requireRole(2);
      for (SessionMember member : getMembers()) {
        sendSubscriptionAck(topic, member);
      }
    }

    @Override
    public void unsubscribe(@NonNull Observer observer) {
      // Removes the observer from every topic; a topic entry is dropped only while its set equals
      // the empty set, so topics still holding other observers stay.
      for (Map.Entry<String, Set<Observer>> entry : subscriptions.entrySet()) {
        entry.getValue().remove(observer);
        subscriptions.remove(entry.getKey(), Collections.<Observer>emptySet());
      }
    }
  }

  /**
   * Topic to local observers; its key set is the list of topics re-requested from publishers on
   * join and after restart.
   */
  private final Map<String, Set<Observer>> subscriptions = new ConcurrentHashMap<>();
}
