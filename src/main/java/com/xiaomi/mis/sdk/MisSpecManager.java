/*
 * Carries the package name and publish listener read by MisSpecPublisher.
 */
package com.xiaomi.mis.sdk;

public abstract  class MisSpecManager {
    PublishListener mPublishListener;
    String mPackageName;
}
