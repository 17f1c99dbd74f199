package com.xiaomi.continuity.infra;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import java.util.function.Function;

/**
 * Binds a service and queues jobs against its interface until it is connected. The platform's
 * connector does the work; this binds for the calling user.
 */
public interface ServiceConnector<I extends IInterface> extends com.android.internal.infra.ServiceConnector<I> {

    class Impl<I extends IInterface> extends com.android.internal.infra.ServiceConnector.Impl<I>
            implements ServiceConnector<I> {

        public Impl(Context context, Intent intent, int bindingFlags, Function<IBinder, I> binderAsInterface) {
            super(context, intent, bindingFlags, context.getUserId(), binderAsInterface);
        }
    }
}
