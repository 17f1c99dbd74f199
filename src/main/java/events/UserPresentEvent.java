package events;

/** Posted when the user unlocks the device. */
public final class UserPresentEvent {
}
