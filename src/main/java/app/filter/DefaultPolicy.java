package app.filter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

/**
 * Transition that never runs; callers share one instance, handed out by its factory.
 */
public class DefaultPolicy implements Transition {
    static final DefaultPolicy INSTANCE = new DefaultPolicy();
    private static final PolicyFactory FACTORY = new DefaultPolicyFactory();

    public static PolicyFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean transition(Object obj, ViewAdapter adapter) {
        return false;
    }

    public static class DefaultPolicyFactory implements PolicyFactory {
        // Always hands out the shared instance, whatever the data source.
        @Override
        public Transition createPolicy(DataSource element, boolean flag) {
            return DefaultPolicy.INSTANCE;
        }
    }
}
