package com.xiaomi.melmeza.mylibrary.mirror;

/**
 * What DiscoveryControl hands the native discovery to publish or update for this device; the
 * native side reads it, and no caller in the app fills it in.
 */
public class PublishInfo {
}
