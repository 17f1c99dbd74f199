package app.login;

import bind.BindInfo;

import com.xiaomi.iot.spec.bind.bean.phone.PhoneBindState;
import com.xiaomi.iot.spec.privacy.InterconnectPrivacyCheck;

/**
 * The state a phone bean starts in and falls back to. onLogin asks the cloud for the bind info;
 * with privacy accepted, a bound answer, or a successful bind, moves the bean to PhoneLoginHandler.
 */
public final class UnboundState extends LoginHandlerBase {
    public UnboundState() {
        super(null);
    }

    @Override
    public void onLogin(boolean isSync) {
        PhoneBindState phoneBindState = this.getPhoneBean();
        if (phoneBindState == null || !InterconnectPrivacyCheck.INSTANCE.readPrivacyState()) {
            return;
        }
        BindInfo bindInfo = phoneBindState.queryBindInfo();
        if (bindInfo == null) {
            return;
        }
        phoneBindState.setBindInfo(bindInfo);
        this.setConfig(bindInfo);
        if (bindInfo.isBound() || phoneBindState.isBound()) {
            phoneBindState.bind(bindInfo);
        }
    }
}
