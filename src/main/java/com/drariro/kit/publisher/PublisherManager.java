package com.drariro.kit.publisher;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.drariro.kit.ManagerName;

/**
 * Registered under this name by PublisherRegistrar, so the two strings must stay identical.
 */
@ManagerName("publisher_manager")
@Keep
public interface PublisherManager {
  Publisher asPublisher();

  Subscriber asSubscriber();

  interface Publisher {
    void addOnSubscribeListener(@NonNull SubscribeListener listener);

    void removeOnSubscribeListener(@NonNull SubscribeListener listener);
  }

  interface Subscriber {
  }

  interface SubscribeListener {
  }
}
