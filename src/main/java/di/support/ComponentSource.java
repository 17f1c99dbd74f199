package di.support;

public interface ComponentSource extends dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Exposes one component object, typed only as Object for callers. Hilt's managers and EntryPoints
   * find the component through GeneratedComponentManager.
   */
  Object generatedComponent();
}
