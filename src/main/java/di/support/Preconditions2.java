package di.support;

public abstract class Preconditions2 {
  /**
   * Ensures that an object reference is not null.
   *
   * @param reference an object reference.
   * @return the non-null reference that was validated.
   */
  public static Object requireNonNullQuietly(Object reference) {
    // getClass() throws NullPointerException on null without building a message; its result is
    // unused.
    reference.getClass();
    return reference;
  }
  
  /**
   * Ensures that an object reference is not null.
   *
   * @param reference an object reference.
   * @param errorMessage the exception message to use if the check fails.
   * @return the non-null reference that was validated.
   */
  public static Object requireNonNull(Object reference, String errorMessage) {
    // Returns the same reference, so the check can wrap an assignment.
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }

  /**
   * Ensures the truth of an expression.
   *
   * @param expression a boolean expression
   * @param errorMessageTemplate a {@link String#format(String, Object[])} compatible string
   *     pattern.
   * @param errorMessageArgs arguments bound into the error message template.
   * @throws IllegalStateException if {@code expression} is false.
   */
  public static void checkState(
      boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
    if (!expression) {
      // The template is formatted only when the check fails.
      throw new IllegalStateException(String.format(errorMessageTemplate, errorMessageArgs));
    }
  }

}
