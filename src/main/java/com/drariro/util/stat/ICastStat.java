package com.drariro.util.stat;

import android.content.Context;

import java.util.Map;

/**
 * Api for statistics.
 */
public interface ICastStat {

    /**
     * Initialize statistics.
     *
     * @param context the context.
     */
    void init(Context context);

    /**
     * Release statistics.
     */
    void release();

    /**
     * Track a page start.
     *
     * @param pageName page name
     */
    void trackPageStart(String pageName);

    /**
     * Track a page end.
     *
     * @param pageName page name
     */
    void trackPageEnd(String pageName);

    /**
     * Track a event.
     *
     * @param key event key.
     */
    void track(String key);

    /**
     * Track a string event.
     *
     * @param key    event key.
     * @param string event string.
     */
    void track(String key, String string);

    /**
     * Track a number event.
     *
     * @param key   event key.
     * @param value event number.
     */
    void track(String key, long value);

    /**
     * Track a property event.
     *
     * @param key        event key.
     * @param properties event properties.
     */
    void track(String key, Map<String, Object> properties);

    /**
     * Track event with basic environment information.
     *
     * @param key event key.
     */
    void trackWithEnvironment(String key);

    /**
     * Update dynamic common property.
     *
     * @param key   property key.
     * @param value property value.
     */
    void updateDynamicCommonProperty(String key, Object value);
}
