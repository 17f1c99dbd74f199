/*
 * Named registration that exposes a collection of mappings, with a dynamic subtype.
 */
package servlet;

import java.util.Collection;

public interface MappedRegistration extends Named {
    Collection getMappings();

    interface DynamicMappedRegistration extends MappedRegistration, Named {
    }
}
