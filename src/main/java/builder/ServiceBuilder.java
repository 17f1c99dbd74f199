package builder;

import android.app.Service;

/**
 * setService returns the builder, so it can be chained into build.
 */
public interface ServiceBuilder {
    hf.d_2 build();

    ServiceBuilder setService(Service service);
}
