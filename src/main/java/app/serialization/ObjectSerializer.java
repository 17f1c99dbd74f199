/*
 * Extends DataSerializer and redeclares getDescriptor with the same signature.
 */
package app.serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface ObjectSerializer extends DataSerializer {
    @Override
    SerialDescriptor getDescriptor();
}
