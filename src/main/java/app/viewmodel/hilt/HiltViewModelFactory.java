package app.viewmodel.hilt;

import android.os.Bundle;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.k0_2;
import androidx.lifecycle.l0_2;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

import java.util.Map;
import java.util.Set;

import builder.f_2;

/**
 * Creates ViewModels whose class names are in the given set through Hilt and hands every other
 * class to the delegate factory.
 */
public final class HiltViewModelFactory implements l0_2.b_2 {

  /** Entry point exposing the ViewModel providers keyed by class name. */
  @EntryPoint
  @InstallIn(hf.f_2.class)
  public interface ViewModelFactoriesEntryPoint {

    Map<String, kg.a_2> getViewModelFactories();
  }

  /**
   * Only ViewModels whose class names appear here are built through Hilt. Every other class goes
   * to delegateFactory.
   */
  private final Set<String> viewModelClassNames;
  private final l0_2.b_2 delegateFactory;
  private final androidx.lifecycle.a_2 hiltFactory;

  /**
   * @param viewModelClassNames A {@link Set} of class names for ViewModels which may be injected.
   *     This will be used to determine whether create calls should be handled using Hilt's
   *     factory, or the default one.
   * @param delegateFactory The default factory to use to create ViewModels for classes not found
   *     in viewModelClassNames
   * @param builder A builder for providing args for instantiating ViewModels with Hilt
   */
  public HiltViewModelFactory(
          p0.c_2 owner,
          Bundle defaultArgs,
          Set<String> viewModelClassNames,
          l0_2.b_2 delegateFactory,
          f_2 builder) {

    this.viewModelClassNames = viewModelClassNames;
    this.delegateFactory = delegateFactory;
    this.hiltFactory =
        new androidx.lifecycle.a_2() {
          // Each call builds its own ClearableListeners and its own component from the builder.
          // ViewModels created here therefore share neither.
          @Override
          protected k0_2 e(String key, Class modelClass, c0_2 handle) {

            // One instance per ViewModel, notified when that ViewModel is cleared
            ClearableListeners clearableListeners = new ClearableListeners();

            // Set all the info necessary for instantiating the ViewModel with Hilt
            Object object =
                builder
                    .a(handle)
                    .b(clearableListeners)
                    .build();

            // Look up the ViewModel providers through the entry point of the built component
            @SuppressWarnings("unchecked")
            ViewModelFactoriesEntryPoint hiltEntryPoint =
                (ViewModelFactoriesEntryPoint) ff.a_2.a(object, ViewModelFactoriesEntryPoint.class);

            Map<String, kg.a_2> creators =
                hiltEntryPoint.getViewModelFactories();

            // Get the provider registered under the ViewModel's class name
            kg.a_2 creatorProvider = creators.get(modelClass.getName());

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
            k0_2 generatedViewModel = (k0_2) creatorProvider.get();

            // Attach the clearable listeners to a method that will be called when the ViewModel is cleared
            generatedViewModel.a(clearableListeners::onCleared);
            return generatedViewModel;
          }
        };
  }

  @Override
  public k0_2 a(Class modelClass) {
    // The match uses Class.getName(), so the set must hold binary names. A nested class uses '$',
    // not '.'.
    if (viewModelClassNames.contains(modelClass.getName())) {
      return hiltFactory.a(modelClass);
    }
    return delegateFactory.a(modelClass);
  }

  @Override
  public k0_2 b(Class modelClass, l0.a_2 extras) {
    // This follows the same routing as the one-argument overload. The extras are passed unchanged
    // to whichever factory takes the class.
    if (viewModelClassNames.contains(modelClass.getName())) {
      return hiltFactory.b(modelClass, extras);
    }
    return delegateFactory.b(modelClass, extras);
  }
}
