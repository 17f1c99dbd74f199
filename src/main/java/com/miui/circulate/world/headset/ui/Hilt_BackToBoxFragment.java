/*
 * Connects a popup fragment to Hilt injection. On attach it wraps the base context in a
 * fragment-bound ContextWrapper and injects BackToBoxFragment once, through a lazily built
 * FragmentComponentManager. That wrapper is what getContext returns and what layout inflation is
 * cloned into, and ViewModels come from a factory layered over the inherited one.
 */
package com.miui.circulate.world.headset.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.miui.circulate.world.ui.base.BasePopupFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import di.support.ComponentSource;
import di.support.Identities;
import di.support.Preconditions2;

public abstract class Hilt_BackToBoxFragment extends BasePopupFragment implements ComponentSource {

    private ContextWrapper componentContext;
    private boolean contextFixed;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock;
    private boolean injected;

    public Hilt_BackToBoxFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public void onAttach(Context context) {
        // AndroidX forwards onAttach(Context) to onAttach(Activity) when the host is an activity,
        // so both overrides can run for one attach; the guards in initContext and inject make the
        // second run do nothing.
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A wrapper kept from an earlier attach must belong to this same activity, so reattaching
        // to another activity fails the check.
        Preconditions2.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }


    public final FragmentComponentManager componentManager() {
        // Double-checked locking on the volatile field: the outer read skips the lock once a
        // manager exists, and the inner re-check keeps two threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }


    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }


    protected void inject() {
        if (!this.injected) {
            // Set before the injector runs, so repeat attaches skip injection and an injector that
            // throws is not retried.
            this.injected = true;
            ((BackToBoxFragmentInjector) this.generatedComponent()).injectBackToBoxFragment(
                    (BackToBoxFragment) Identities.identity(this)
            );
        }
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null only when there is no base context and the stored flag is false; otherwise the
        // cached wrapper is returned, created here if absent.
        if (super.getContext() == null && !this.contextFixed) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        return result.cloneInContext(
                FragmentComponentManager.createContextWrapper(result, this));
    }
}
