/*
 * Empty interface that declares no callback methods for implementers.
 */
package com.xiaomi.mis.share.impl.packet;

public interface PacketListener {
}
