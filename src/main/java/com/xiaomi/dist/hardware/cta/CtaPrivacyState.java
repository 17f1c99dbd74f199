package com.xiaomi.dist.hardware.cta;

/**
 * The privacy consent and connection switch last seen by PrivacyBroadcastReceiver; null until the
 * first broadcast.
 */
public final class CtaPrivacyState {
    public Boolean ctaAgreed;
    public Boolean connectionEnabled;

    public static final class Holder {
        public static final CtaPrivacyState INSTANCE = new CtaPrivacyState();
    }
}
