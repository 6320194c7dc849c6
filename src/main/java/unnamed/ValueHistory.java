/*
 * The first setCurrent after reset, or after setInitialized(false), only stores the value. Every
 * later call moves the old current into previous and sets changed. For example, reset, then
 * setCurrent(3), then setCurrent(7) gives current 7, previous 3 and changed true.
 */
package unnamed;

/*
     Keeps the current value and the one it replaced.
*/

final class ValueHistory {
    private static RoundedDecimal current, previous;
    private static boolean initialized, changed;

    static {
        reset();
    }

    public static void setCurrent(RoundedDecimal v) {
        if (initialized) {
            previous = current;
            // changed is never cleared except by reset, so it records whether any replacement has
            // happened since the last reset.
            changed = true;
        }
        current = v;
        initialized = true;
    }

    static void setInitialized(boolean b) {
        initialized = b;
    }

    static boolean isInitialized() {
        return initialized;
    }

    static boolean isChanged() {
        return changed;
    }

    public static RoundedDecimal getCurrent() {
        return current;
    }

    static RoundedDecimal getPrevious() {
        return previous;
    }

    public static void reset() {
        current = RoundedDecimal.zero();
        previous = RoundedDecimal.zero();
        initialized = false;
        changed = false;
    }
}
