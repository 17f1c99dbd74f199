/*
 * Base of BaseFragment that wires it into Hilt. Attaching wraps the host context in a
 * fragment-bound ContextWrapper and injects the fragment through a component from a lazily created
 * FragmentComponentManager. The same wrapper backs getContext and the cloned layout inflater, and
 * ViewModel creation goes through a factory that wraps the inherited one.
 */
package com.miui.circulate.world.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import di.support.ComponentSource;
import di.support.Identities;
import di.support.Preconditions2;

public abstract class Hilt_BaseFragment extends Fragment implements ComponentSource {
    private ContextWrapper componentContext;
    private boolean hasContextFix;

    private volatile FragmentComponentManager componentManager;

    private final Object componentLock;
    private boolean injected;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    Hilt_BaseFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public void onAttach(Context context) {
        // The super call can reach onAttach(Activity) below, which already wraps and injects; the
        // two calls after it then find componentContext set and injected true, and do nothing.
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Compares the activity behind the cached wrapper with the new one; the check passes when
        // no wrapper exists yet.
        Preconditions2.checkState(contextWrapper == null ||
                FragmentComponentManager.findActivity(contextWrapper) == activity, "" +
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // After detach the base context is null, and whether the cached wrapper is still returned
        // then depends on the flag read in initContext.
        if (super.getContext() == null && !hasContextFix) {
            return null;
        }
        initContext();
        return componentContext;
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    /**
     * Overridable hook that componentManager calls under componentLock, at most once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((BaseFragmentInjector) generatedComponent()).inject((BaseFragment) Identities.identity(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }
}
