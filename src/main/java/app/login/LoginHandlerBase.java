/*
 * Base for login handlers that keep a bind configuration and a phone bind state and leave onLogin
 * to subclasses; the phone state is set through setPhoneBean before login.
 */
package app.login;

import bind.BindInfo;

import com.xiaomi.iot.spec.bind.bean.phone.PhoneBindState;

public abstract class LoginHandlerBase {
    private BindInfo config;
    private PhoneBindState phoneBean;

    public LoginHandlerBase(BindInfo bindInfo) {
        this.config = bindInfo;
    }

    // Applies the default value of sync when bit 0 of the mask is set.
    public static void onLogin$default(LoginHandlerBase loginHandlerBase, boolean sync, int i, Object object) {
        // Any non-null trailing argument is rejected with UnsupportedOperationException before
        // sync is touched.
        if (object != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLogin");
        }
        if ((i & 1) != 0) {
            sync = true;
        }
        loginHandlerBase.onLogin(sync);
    }

    public final BindInfo getConfig() {
        return this.config;
    }

    public final PhoneBindState getPhoneBean() {
        return this.phoneBean;
    }

    public abstract void onLogin(boolean p0);

    public final void setConfig(BindInfo config) {
        this.config = config;
    }

    public final void setPhoneBean(PhoneBindState phoneBindState) {
        this.phoneBean = phoneBindState;
    }
}
