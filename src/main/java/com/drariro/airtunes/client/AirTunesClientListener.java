package com.drariro.airtunes.client;

/**
 * This receives the native side's events after registration through AirTunesClient.setListener.
 * The action argument is one of the AirTunesClient EVENT_ codes.
 */
public interface AirTunesClientListener {
    /**
     * <pre>
     * Following event were supported:
     * {@link AirTunesClient#EVENT_UNDEFINED EVENT_UNDEFINED}
     * {@link AirTunesClient#EVENT_PREV_ITEM EVENT_PREV_ITEM}
     * {@link AirTunesClient#EVENT_NEXT_ITEM EVENT_NEXT_ITEM}
     * {@link AirTunesClient#EVENT_PLAY EVENT_PLAY}
     * {@link AirTunesClient#EVENT_PAUSE EVENT_PAUSE}
     * {@link AirTunesClient#EVENT_STOPPED EVENT_STOPPED}
     * {@link AirTunesClient#EVENT_VOLUME EVENT_VOLUME}
     * </pre>
     */
    public void onEvent(int action, String url, String parameter);
}
