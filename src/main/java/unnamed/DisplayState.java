/*
 * Holds a static value and index pair that is always set together. Both start at zero, through the
 * static block, and return there on reset.
 */
package unnamed;

final class DisplayState {
    private static RoundedDecimal currentValue;
    private static int currentIndex;

    static {
        reset();
    }

    public static int getIndex() {
        return currentIndex;
    }

    static void set(RoundedDecimal v, int i) {
        currentValue = v;
        currentIndex = i;
    }

    public static RoundedDecimal getValue() {
        return currentValue;
    }

    public static void reset() {
        currentValue = RoundedDecimal.zero();
        currentIndex = 0;
    }
}
