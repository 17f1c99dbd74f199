/*
 * Gives the app-circulate device fragment a component-aware context and injects its members once
 * on attach. Both onAttach overloads build the context wrapper if needed and call inject, which
 * the injected4 flag limits to one run. getContext and the layout inflater return the wrapped
 * context, so anything created through them can reach the fragment's component.
 */
package com.miui.circulateplus.world.ui.appcirculate;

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
    private ContextWrapper componentContextWrapper;

    private FragmentComponentManager componentManager;

    private boolean disableGetContextFix;

    /**
     * Both onAttach overloads call inject, so this flag keeps injection to a single run.
     */
    private boolean injected4 = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching again to a different activity fails this check.
        Preconditions2.checkState(componentContextWrapper == null
                        || FragmentComponentManager.findActivity(componentContextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        if (componentContextWrapper == null) {
            // The wrapper is created once, from the context the fragment is first attached to.
            componentContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            componentManager = new FragmentComponentManager(this);
        }
        return componentManager.generatedComponent();
    }

    /**
     * The generated component is cast to AppCirculateDeviceInjector and this fragment to
     * AppCirculateDeviceFragment, so any subclass must be that fragment.
     */
    protected void inject() {
        if (!injected4) {
            injected4 = true;
            AppCirculateDeviceInjector componentManager = ((AppCirculateDeviceInjector) (
                    (ComponentSource) Identities.identity(this)).generatedComponent());
            AppCirculateDeviceFragment uncheckedThis = (AppCirculateDeviceFragment) Identities.identity(this);
            componentManager.injectMembers(uncheckedThis);
        }
    }

    @Override
    public Context getContext() {
        // While detached this returns null, unless the get-context fix is disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureComponentContext();
        return componentContextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto the wrapper, so inflated views get the component context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

}
