package ixretro;

/**
 * One spec request, built as the JSON text that is published.
 */
public abstract class BaseRequest {
    public abstract String build();
}
