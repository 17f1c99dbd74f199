/*
 * Holds per-client timeouts in milliseconds and a retry count. Only the retry count comes from the
 * builder, which defaults it to -1. Connect and read timeouts copy the static defaults at
 * construction, and write and call timeouts are fixed at 15000.
 */
package http;

public class ClientConfig {
    private static volatile long defaultReadTimeout = 5000;
    private static volatile long defaultConnectTimeout = 10000;

    public final long readTimeout;
    public final long writeTimeout;
    public final long connectTimeout;
    public final long callTimeout;
    public final int maxRetries;

    private ClientConfig(ConfigBuilder builder) {
        maxRetries = builder.maxRetries;
        connectTimeout = defaultConnectTimeout;
        readTimeout = defaultReadTimeout;
        writeTimeout = 15000;
        callTimeout = 15000;
    }

    public static class ConfigBuilder {
        int maxRetries = -1;

        public ConfigBuilder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public ClientConfig build() {
            return new ClientConfig(this);
        }
    }
}
