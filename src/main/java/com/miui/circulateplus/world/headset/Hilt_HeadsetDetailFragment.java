/*
 * Base class that wires HeadsetDetailFragment into a Hilt fragment component. On attach it wraps
 * the host context once, then injects the fragment once through HeadsetDetailFragmentInjector,
 * using the component supplied by a lazily created FragmentComponentManager. getContext and the
 * layout inflater return component-aware wrappers, and view models get Hilt's default factory, so
 * code using the fragment's context or inflated views sees the component.
 */
package com.miui.circulateplus.world.headset;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.miui.circulate.world.ui.base.BasePopupFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import di.support.ComponentSource;

public abstract class Hilt_HeadsetDetailFragment extends BasePopupFragment implements
        ComponentSource {
    /**
     * Built from the first non-null base context and kept afterwards, so repeated getContext calls
     * return the same wrapper.
     */
    private ContextWrapper componentContext;

    /**
     * True when FragmentGetContextFix reports the fix disabled for this context; getContext then
     * keeps returning the wrapper even after the base context becomes null.
     */
    private boolean needsContextFix;

    /**
     * volatile so a manager created under the lock is seen fully built by threads that read it
     * without locking.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object lock = new Object();

    /**
     * Both onAttach overloads can run for a single attach, so this flag keeps injection to one
     * pass.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectContext();
        injectFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wrapper was built for the first host. Reattaching to a different activity fails this
        // check instead of silently reusing the old component context.
        Preconditions.checkState(componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        injectContext();
        injectFragment();
    }

    private void injectContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Get the {@link FragmentComponentManager} which manages creating the component in this class.
     * Uses double-checked locking to make it safe to call from multiple threads.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the {@link FragmentComponentManager} used to create the component in this class.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /** Called to inject the Fragment. */
    protected void injectFragment() {
        // The flag is set before injecting, so a second onAttach call during or after injection
        // skips it.
        if (!injected) {
            injected = true;
            ((HeadsetDetailFragmentInjector) generatedComponent()).inject((HeadsetDetailFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Returns the generated component.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: after detach the base context is null; with needsContextFix false this returns
        // null as a plain fragment would, otherwise it returns the kept wrapper.
        if (super.getContext() == null && !needsContextFix) {
            return null;
        }
        injectContext();
        return componentContext;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one, so view models with Hilt bindings can be created
        // while others still fall back to the base factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with the wrapper gives views inflated by this fragment the component-aware
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
