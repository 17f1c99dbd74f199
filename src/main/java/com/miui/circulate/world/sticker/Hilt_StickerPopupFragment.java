/*
 * Gives StickerPopupFragment its Hilt injection and context plumbing. The first attach wraps the
 * base context in a ContextWrapper bound to this fragment, and a lazily built
 * FragmentComponentManager supplies the component that injects the fragment once. getContext, the
 * cloned layout inflater and the ViewModel factory all go through that wrapper or component, so
 * attach must happen before injected fields are used.
 */
package com.miui.circulate.world.sticker;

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

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import di.support.Identities;
import di.support.Preconditions2;

public abstract class Hilt_StickerPopupFragment extends BasePopupFragment implements
        GeneratedComponentManagerHolder {

    private ContextWrapper componentContext;
    private boolean contextFixed;
    private volatile FragmentComponentManager componentManager;
    /**
     * Guards only the lazy creation in componentManager; no other field is read or written under
     * it.
     */
    private final Object componentLock;
    private boolean injected;

    public Hilt_StickerPopupFragment() {
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Fails the state check if a wrapper from an earlier attach resolves to an activity other
        // than the one now attaching, since the cached wrapper is never rebuilt.
        Preconditions2.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // Runs its body at most once per instance: later attaches keep the first wrapper and flag
        // even if the base context has changed.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextFixed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }


    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Creates a new component manager
     *
     * @see #componentManager()
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Flipped before the component call, so the onAttach(Context) pass that follows
            // onAttach(Activity) does not inject a second time.
            this.injected = true;
            ((StickerPopupFragment_GeneratedInjector) this.generatedComponent()).injectStickerPopupFragment(
                    (StickerPopupFragment) Identities.identity(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.contextFixed) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory builds ViewModels bound in the component and falls back to the inherited
        // factory for all others.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with a fragment-bound wrapper lets views inflated for this fragment reach its
        // component through their context.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }
}
