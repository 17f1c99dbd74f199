package events;

/** Posted when the screen turns off. */
public final class ScreenOffEvent {
}
