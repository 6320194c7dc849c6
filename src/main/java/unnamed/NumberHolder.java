/*
 * Boxes a mutable RoundedDecimal so methods can return a value through a parameter; it starts at
 * zero, or at a new RoundedDecimal built from x.getValue().
 */
package unnamed;

final class NumberHolder {
    public RoundedDecimal value;

    NumberHolder() {
        value = RoundedDecimal.zero();
    }

    NumberHolder(RoundedDecimal x) {
        value = new RoundedDecimal(x.getValue());
    }
}
