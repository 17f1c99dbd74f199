/*
 * Handles login for the phone by reconciling the phone bind state with its bind info under the
 * interconnect privacy setting.
 */
package app.login;

import bind.BindInfo;

import com.xiaomi.iot.spec.bind.bean.phone.PhoneBindState;
import com.xiaomi.iot.spec.privacy.InterconnectPrivacyCheck;

public final class PhoneLoginHandler extends LoginHandlerBase {
    public PhoneLoginHandler(BindInfo bindInfo) {
        super(bindInfo);
    }

    @Override
    public void onLogin(boolean isSync) {
        PhoneBindState phoneBindState = this.getPhoneBean();
        // The config from the constructor is replaced on every login by the phone state's bind
        // info, or by null when no phone state was set.
        this.setConfig(phoneBindState == null ? null : phoneBindState.getBindInfo());
        BindInfo bindInfo = this.getConfig();

        // isBind is 1 only when that bind info exists and reports bound.
        int isBind = 0;
        if (bindInfo == null) {
            isBind = 0;
        } else if (bindInfo.isBound()) {
            isBind = 1;
        }

        // Without privacy consent, a bound phone state that is ready is reset rather than bound.
        if (!InterconnectPrivacyCheck.INSTANCE.readPrivacyState()) {
            if (isBind != 0) {

                phoneBindState = this.getPhoneBean();
                if (phoneBindState != null && phoneBindState.isReady()) {
                    phoneBindState = this.getPhoneBean();
                    if (phoneBindState != null) {
                        phoneBindState.resetState();
                    }
                }
            }

        } else if (isBind != 0) {
            phoneBindState = this.getPhoneBean();
            if (phoneBindState != null) {
                phoneBindState.bind(this.getConfig());
            }

        } else {

            // Bind info says unbound but the phone state says bound: bind is called with the
            // current config, which may be null or unbound.
            phoneBindState = this.getPhoneBean();
            if (phoneBindState != null && phoneBindState.isBound()) {
                phoneBindState = this.getPhoneBean();
                if (phoneBindState != null) {
                    phoneBindState.bind(this.getConfig());
                }
            }
        }
    }
}
