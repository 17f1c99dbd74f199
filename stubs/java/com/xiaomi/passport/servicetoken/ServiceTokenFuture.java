// Stand-in for the vendor account SDK (passport): a service token request whose result is ready.
package com.xiaomi.passport.servicetoken;

import java.util.concurrent.TimeUnit;

public class ServiceTokenFuture {
    private final ServiceTokenResult mResult;

    public ServiceTokenFuture(ServiceTokenResult result) {
        mResult = result;
    }

    public ServiceTokenResult get() {
        return mResult;
    }

    public ServiceTokenResult get(long timeout, TimeUnit unit) {
        return mResult;
    }

    public boolean isDone() {
        return true;
    }
}
