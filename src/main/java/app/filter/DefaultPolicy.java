package app.filter;

import app.cache.option.Element;

/**
 * Filter that rejects every candidate; callers share one instance, handed out by its factory.
 */
public class DefaultPolicy implements Filter {
    static final DefaultPolicy INSTANCE = new DefaultPolicy();
    private static final PolicyFactory FACTORY = new DefaultPolicyFactory();

    public static PolicyFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean accepts(Object obj, Candidate candidate) {
        return false;
    }

    public static class DefaultPolicyFactory implements PolicyFactory {
        // Always hands out the shared instance, whatever the element.
        @Override
        public Filter createPolicy(Element element, boolean flag) {
            return DefaultPolicy.INSTANCE;
        }
    }
}
