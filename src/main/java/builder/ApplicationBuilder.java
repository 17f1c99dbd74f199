package builder;

/**
 * There are no setters; build takes no inputs from this interface.
 */
public interface ApplicationBuilder {
    hf.b_2 build();
}
