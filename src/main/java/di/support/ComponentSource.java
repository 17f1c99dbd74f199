package di.support;

public interface ComponentSource {
  /**
   * Exposes one component object, typed only as Object for callers.
   */
  Object generatedComponent();
}
