package app.viewmodel.hilt;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.savedstate.SavedStateRegistryOwner;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import builder.ViewModelBuilder;

/**
 * Creates ViewModels whose class names are in the given set through Hilt and hands every other
 * class to the delegate factory.
 */
public final class HiltViewModelFactory implements ViewModelProvider.Factory {

  /** Entry point exposing the ViewModel providers keyed by class name. */
  @EntryPoint
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public interface ViewModelFactoriesEntryPoint {

    Map<String, Provider> getViewModelFactories();
  }

  /**
   * Only ViewModels whose class names appear here are built through Hilt. Every other class goes
   * to delegateFactory.
   */
  private final Set<String> viewModelClassNames;
  private final ViewModelProvider.Factory delegateFactory;
  private final AbstractSavedStateViewModelFactory hiltFactory;

  /**
   * @param viewModelClassNames A {@link Set} of class names for ViewModels which may be injected.
   *     This will be used to determine whether create calls should be handled using Hilt's
   *     factory, or the default one.
   * @param delegateFactory The default factory to use to create ViewModels for classes not found
   *     in viewModelClassNames
   * @param builder A builder for providing args for instantiating ViewModels with Hilt
   */
  public HiltViewModelFactory(
          SavedStateRegistryOwner owner,
          Bundle defaultArgs,
          Set<String> viewModelClassNames,
          ViewModelProvider.Factory delegateFactory,
          ViewModelBuilder builder) {

    this.viewModelClassNames = viewModelClassNames;
    this.delegateFactory = delegateFactory;
    this.hiltFactory =
        new AbstractSavedStateViewModelFactory(owner, defaultArgs) {
          // Each call builds its own ClearableListeners and its own component from the builder.
          // ViewModels created here therefore share neither.
          @Override
          protected ViewModel create(String key, Class modelClass, SavedStateHandle handle) {

            // One instance per ViewModel, notified when that ViewModel is cleared
            ClearableListeners clearableListeners = new ClearableListeners();

            // Set all the info necessary for instantiating the ViewModel with Hilt
            Object object =
                builder
                    .setViewModelStoreOwner(handle)
                    .setCleanable(clearableListeners)
                    .build();

            // Look up the ViewModel providers through the entry point of the built component
            @SuppressWarnings("unchecked")
            ViewModelFactoriesEntryPoint hiltEntryPoint =
                dagger.hilt.EntryPoints.get(object, ViewModelFactoriesEntryPoint.class);

            Map<String, Provider> creators =
                hiltEntryPoint.getViewModelFactories();

            // Get the provider registered under the ViewModel's class name
            Provider creatorProvider = creators.get(modelClass.getName());

            // A name in viewModelClassNames with no provider in the map fails here. It does not
            // fall back to delegateFactory.
            if (creatorProvider == null) {
              throw new IllegalStateException(
                      "Expected the @HiltViewModel-annotated class '"
                              + modelClass.getName()
                              + "' to be available in the multi-binding of "
                              + "@HiltViewModelMap but none was found.");
            }

            // Use the provider to create a ViewModel instance
            ViewModel generatedViewModel = (ViewModel) creatorProvider.get();

            // Attach the clearable listeners to a method that will be called when the ViewModel is cleared
            generatedViewModel.addCloseable(clearableListeners::onCleared);
            return generatedViewModel;
          }
        };
  }

  @Override
  public ViewModel create(Class modelClass) {
    // The match uses Class.getName(), so the set must hold binary names. A nested class uses '$',
    // not '.'.
    if (viewModelClassNames.contains(modelClass.getName())) {
      return hiltFactory.create(modelClass);
    }
    return delegateFactory.create(modelClass);
  }

  @Override
  public ViewModel create(Class modelClass, CreationExtras extras) {
    // This follows the same routing as the one-argument overload. The extras are passed unchanged
    // to whichever factory takes the class.
    if (viewModelClassNames.contains(modelClass.getName())) {
      return hiltFactory.create(modelClass, extras);
    }
    return delegateFactory.create(modelClass, extras);
  }
}
