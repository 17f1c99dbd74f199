package app.filter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

/**
 * Builds a Transition for a data source; the flag's meaning is left to implementations.
 */
public interface PolicyFactory {
    Transition createPolicy(DataSource element, boolean flag);
}
