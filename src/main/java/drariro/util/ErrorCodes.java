/*
 * Maps small local codes into a global range by moving them 1000 away from zero, and holds the
 * precomputed codes for local values 1, 2 and -1 through -10.
 */
package drariro.util;

public abstract class ErrorCodes {

	/**
	 * Inputs must lie strictly between -1000 and 1000, or an IllegalStateException is thrown; for
	 * example, 2 becomes 1002, -3 becomes -1003 and 0 becomes 1000.
	 */
	public static int toCode(int localCode) {
		if (Math.abs(localCode) >= 1000) {
			throw new IllegalStateException();
		}
		return localCode < 0 ? (localCode - 1000)
				: (1000 + localCode);
	}

	private static final int CODE_PLUS_ONE = toCode(1);

	public static final int CODE_PLUS_TWO = toCode(2);

	private static final int CODE_MINUS_ONE = toCode(-1);

	public static final int CODE_MINUS_TWO = toCode(-2);

	private static final int CODE_MINUS_THREE = toCode(-3);

	private static final int CODE_MINUS_FOUR = toCode(-4);

	private static final int CODE_MINUS_FIVE = toCode(-5);

	private static final int CODE_MINUS_SIX = toCode(-6);

	private static final int CODE_MINUS_SEVEN = toCode(-7);

	private static final int CODE_MINUS_EIGHT = toCode(-8);

	private static final int CODE_MINUS_NINE = toCode(-9);

	private static final int CODE_MINUS_TEN = toCode(-10);
}
