/*
 * Builds the Hilt singleton component lazily through an ApplicationComponentManager and injects
 * the concrete application's members before the base onCreate runs. The manager holds a supplier
 * that creates the component with an ApplicationContextModule bound to this instance.
 * generatedComponent delegates to that manager, and injectMembers casts the component to the
 * generated injector for DrariRoApplication.
 */
package com.drariro.ui;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import miuix.app.Application;

import di.support.ComponentSource;

abstract class ComponentApplication extends Application implements ComponentSource
{
	private boolean injected;
	private final ApplicationComponentManager componentManager;

	ComponentApplication()
	{
		injected = false;
		componentManager = new ApplicationComponentManager(new ComponentSupplier() {
			@Override
			public Object get() {
				return DaggerDrariRoApplication_HiltComponents_SingletonC.builder().applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(ComponentApplication.this)).build();
			}
		});
	}

	@Override
	public final Object generatedComponent()
	{
		return getComponentManager().generatedComponent();
	}

	public final ApplicationComponentManager getComponentManager()
	{
		return componentManager;
	}

	protected void injectMembers()
	{
		// The flag makes repeated calls do nothing, so members are injected at most once per
		// instance.
		if (!injected) {
			injected = true;
			((DrariRoApplication_GeneratedInjector) generatedComponent()).injectDrariRoApplication((DrariRoApplication) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public void onCreate()
	{
		// Injection comes before super.onCreate, so a subclass that calls super.onCreate first
		// finds its injected fields already set.
		injectMembers();
		super.onCreate();
	}
}
