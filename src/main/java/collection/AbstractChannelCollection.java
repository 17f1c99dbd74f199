package collection;

import java.util.Collection;

import marker.RangeMarker;

/**
 * Abstract collection base that also carries the RangeMarker interface.
 */
public abstract class AbstractChannelCollection implements Collection, RangeMarker {
}
