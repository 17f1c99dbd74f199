package config;

import com.xiaomi.smarthome.core.entity.net.NetRequest;

import login.cookie.BaseSigner;
import login.cookie.TokenCookieManager;
import okhttp3.OkHttpClient;

/**
 * What a {@link login.cookie.SmartHomeApi} needs from its host: the cloud host for a request, the
 * cookie manager holding the account's token, the signer, and the HTTP client to build on.
 */
public abstract class SdkConfig {
    public abstract String getHost(NetRequest request);

    public abstract TokenCookieManager getCookieManager();

    public abstract BaseSigner getSigner();

    public abstract OkHttpClient.Builder newHttpClientBuilder();

    public abstract boolean isDebug();
}
