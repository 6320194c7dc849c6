/*
 * Base one-argument function; evaluate returns 0.0 unless a subclass overrides it.
 */
package unnamed;

class ValueFunction {
    protected double evaluate(double value) { return 0.0; }
}
