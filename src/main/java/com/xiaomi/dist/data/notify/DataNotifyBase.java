/*
 * Empty abstract base class that declares no members.
 */
package com.xiaomi.dist.data.notify;

public abstract class DataNotifyBase {
}
