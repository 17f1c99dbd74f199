/*
 * Turns a client configuration into an interceptor; subclasses implement newCallWithConfig, and
 * the helpers pass either a given retry count or the builder's default of -1.
 */
package http;

public abstract class ClientFactory {
    abstract public Interceptor newCallWithConfig(ClientConfig clientConfig);

    public Interceptor newCallWithRetries(int times) {
        ClientConfig config = new ClientConfig.ConfigBuilder().setMaxRetries(times).build();
        return newCallWithConfig(config);
    }

    public Interceptor newCall() {
        ClientConfig config = new ClientConfig.ConfigBuilder().build();
        return newCallWithConfig(config);
    }
}
