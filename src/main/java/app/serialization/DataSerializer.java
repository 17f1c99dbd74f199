package app.serialization;

import kotlinx.serialization.descriptors.e_2;

/**
 * Declares only decoding. getDescriptor describes the structure of the value that deserialize
 * reads.
 */
public interface DataSerializer {
    Object deserialize(mi.c_2 decoder);

    e_2 getDescriptor();
}
