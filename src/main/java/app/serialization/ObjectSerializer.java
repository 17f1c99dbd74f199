package app.serialization;

import kotlinx.serialization.descriptors.e_2;

/**
 * Redeclares getDescriptor without changing it. Implementations need only deserialize and
 * getDescriptor.
 */
public interface ObjectSerializer extends DataSerializer {
    @Override
    e_2 getDescriptor();
}
