/*
 * Declares the publish/subscribe contract: a publisher sends byte payloads on named topics and can
 * hear when a session member subscribes to one. A subscriber registers Observers per topic, and
 * each Observer receives every payload together with its publisher and session id.
 */
package com.drariro.kit.publisher;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drariro.error.DrariRoException;

import com.drariro.kit.ManagerName;
import com.drariro.kit.session.SessionMember;

@ManagerName("publisher_manager")
@Keep
public interface PublisherManager {
  Publisher asPublisher();

  Subscriber asSubscriber();

  interface Publisher {
    /** Sends data on the topic to each subscriber the filter accepts (all when it is null). */
    void publish(@NonNull String topic, @NonNull byte[] data, @Nullable Filter filter) throws DrariRoException;

    void addOnSubscribeListener(@NonNull SubscribeListener listener);

    void removeOnSubscribeListener(@NonNull SubscribeListener listener);
  }

  interface Subscriber {
    void subscribe(@NonNull String topic, @NonNull Observer observer) throws DrariRoException;

    void unsubscribe(@NonNull Observer observer);
  }

  interface SubscribeListener {
    void onSubscribe(@NonNull SessionMember subscriber, @NonNull String topic);
  }

  /**
   * Asked once per subscriber for each publish with the topic being sent; returning false skips
   * that subscriber for this publish only.
   */
  interface Filter {
    boolean accept(@NonNull Publisher publisher, @NonNull SessionMember subscriber, @NonNull String topic);
  }

  interface Observer {
    void onPublish(@NonNull SessionMember publisher, @NonNull String sessionId, @NonNull String topic, @NonNull byte[] data);
  }
}
