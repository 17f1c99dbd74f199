/*
 * Builder that binds a Service and builds a Hilt ServiceComponent.
 */
package builder;

import android.app.Service;

public interface ServiceBuilder {
    dagger.hilt.android.components.ServiceComponent build();

    ServiceBuilder setService(Service service);
}
