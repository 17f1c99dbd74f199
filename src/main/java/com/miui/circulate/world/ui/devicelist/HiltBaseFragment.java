/*
 * Base fragment that supplies Hilt's component plumbing. On attach it wraps the host context once,
 * then injects itself once as a MainFragment through the generated entry point. componentManager
 * creates the FragmentComponentManager lazily and thread-safely. getContext and the layout
 * inflater both hand out the wrapped context, so views resolve bindings from this fragment's
 * component.
 */
package com.miui.circulate.world.ui.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.miui.circulate.world.ui.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import di.support.ComponentSource;
import di.support.Identities;
import di.support.Preconditions2;

abstract class HiltBaseFragment extends BaseFragment implements ComponentSource {

    private boolean injected3 = false;
    private ContextWrapper componentContext2;
    private boolean contextFixEnabled;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching again is allowed only to the same activity; a wrapper made for another
        // activity fails the check.
        Preconditions2.checkState(componentContext2 == null
                        || FragmentComponentManager.findActivity(componentContext2) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not "
                        + "be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        if (componentContext2 == null) {
            componentContext2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking on a volatile field makes concurrent callers share one manager
        // instance.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        // The flag keeps repeated onAttach calls from injecting twice; the casts require the
        // concrete subclass to be MainFragment.
        if (!injected3) {
            injected3 = true;
            MainFragment_GeneratedInjector entryPoint = (MainFragment_GeneratedInjector)
                    ((ComponentSource) Identities.identity(this)).generatedComponent();
            MainFragment fragment = (MainFragment) Identities.identity(this);
            entryPoint.injectMainFragment(fragment);
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when the fragment has no base context and contextFixEnabled, set from
        // FragmentGetContextFix.isFragmentGetContextFixDisabled, is false; otherwise the wrapper
        // is created on demand.
        if (super.getContext() == null && !contextFixEnabled) {
            return null;
        }
        ensureComponentContext();
        return componentContext2;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater around the wrapper makes inflated views see the component-aware
        // context.
        return superLayoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

}
