/*
 * Wraps the fragment's context in a wrapper from FragmentComponentManager and injects
 * HMMainFragment's dependencies once, on the first attach. Both onAttach overloads build the
 * wrapper before calling inject. getContext and onGetLayoutInflater hand out wrapped contexts, so
 * code using them sees the fragment's component.
 */
package com.miui.circulate.world.hypermind;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import com.miui.circulate.world.ui.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_HMMainFragment extends BaseFragment {
    private ContextWrapper contextWrapper;
    /**
     * Set by the first inject, so later attaches do not inject again.
     */
    private boolean injected = false;
    private boolean contextFixDisabled ;

    private void initContextWrapper() {
        // Only the first call creates the wrapper, and the fix flag is read at that same moment,
        // so the flag stays false before the first attach.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager
                    .createContextWrapper(super.getContext(), this);
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        // The casts below require this instance to be a GeneratedComponentManager whose component
        // is an HMMainFragmentInjector, and to be an HMMainFragment.
        if (!injected) {
            injected = true;
            ((HMMainFragmentInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectHMMainFragment((HMMainFragment) UnsafeCasts.unsafeCast(this));
        }


    }

    @Override
    public Context getContext() {
        // While detached with the fix enabled, this returns null rather than building a wrapper
        // around a null base context.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so that views inflated for this fragment get a context wrapped
        // around the inflater.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }


    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A repeated attach must be to the same activity the existing wrapper was built from;
        // otherwise checkState fails with the message below.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContextWrapper();
        inject();
    }

}
