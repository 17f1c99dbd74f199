/*
 * Builder with no inputs that builds a Hilt ActivityRetainedComponent.
 */
package builder;

public interface ApplicationBuilder {
    dagger.hilt.android.components.ActivityRetainedComponent build();
}
