package app.cta;

/**
 * Told when the user revokes the interconnection privacy consent (see CtaRevocationReceiver).
 */
public interface CtaRevocationListener {
    void onCtaRevoked();
}
