package com.xiaomi.dist.media;

import java.nio.ByteBuffer;

/**
 * Packs the bit set of supported service types into the service data advertised with
 * MediaResourceService.
 */
final class ServiceDataEncoder {
    static byte[] encode(int supportedServices) {
        return ByteBuffer.allocate(4).putInt(supportedServices).array();
    }
}
