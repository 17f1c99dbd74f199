/*
 * Registers the running application object in a static field when it is created.
 */
package com.xiaomi.drariro.transmit.core;

import android.app.Application;

public class UDTServiceApplication extends Application
{
	private static UDTServiceApplication instance = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

}
