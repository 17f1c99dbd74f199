/*
 * Reads a value from a kotlinx.serialization Decoder and exposes its SerialDescriptor.
 */
package app.serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface DataSerializer {
    Object deserialize(kotlinx.serialization.encoding.Decoder decoder);

    SerialDescriptor getDescriptor();
}
