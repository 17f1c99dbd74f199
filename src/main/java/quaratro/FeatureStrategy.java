/*
 * Lifecycle hooks the settings strategies here implement for their preference category: prepare,
 * release and setEnabled2.
 */
package quaratro;

public interface FeatureStrategy {
  void prepare();
  
  void release();
  
  void setEnabled2(boolean enabled);
}
