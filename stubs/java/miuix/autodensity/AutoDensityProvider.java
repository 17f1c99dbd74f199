// Stand-in for the vendor UI library's auto-density switch of an Application.
package miuix.autodensity;

public interface AutoDensityProvider {
    boolean isAutoDensityEnabled();
}
