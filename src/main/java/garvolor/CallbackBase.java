/*
 * Abstract base that adds nothing to the generated callback Stub.
 */
package garvolor;

public abstract class CallbackBase extends ClientCallback.Stub {
}
