package collection;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Abstract collection base that also carries the KMappedMarker interface.
 */
public abstract class AbstractChannelCollection implements Collection, KMappedMarker {
}
